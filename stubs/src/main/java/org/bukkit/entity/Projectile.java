// Stand-in for the Paper server API: an entity shot by someone.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

/** A projectile and who shot it. */
public abstract class Projectile extends Entity {

    private final ProjectileSource shooter;

    /** A projectile at the location shot by the source (may be null). */
    protected Projectile(Location location, ProjectileSource shooter) {
        super(UUID.randomUUID(), location.getWorld(), location);
        this.shooter = shooter;
    }

    /** Who shot it, or null. */
    public ProjectileSource getShooter() {
        return shooter;
    }
}
