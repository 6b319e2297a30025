// Stand-in for the Paper server API: an arrow.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

/** An arrow. */
public final class Arrow extends Projectile {

    /** An arrow at the location shot by the source. */
    public Arrow(Location location, ProjectileSource shooter) {
        super(location, shooter);
    }
}
