// Stand-in for the Paper server API: whatever can shoot a projectile.
package org.bukkit.projectiles;

/** The source of a projectile (a living entity in this stand-in). */
public interface ProjectileSource {
}
