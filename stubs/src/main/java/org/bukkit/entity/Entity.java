// Stand-in for the Paper server API: something with an id and a position in a world.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** An entity; it joins its world's entity list when created and when teleported there. */
public abstract class Entity {

    private final UUID uniqueId;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private float fallDistance;
    private boolean valid = true;

    /** An entity with the id at the position (in the given world). */
    protected Entity(UUID uniqueId, World world, Location location) {
        this.uniqueId = uniqueId;
        this.location = new Location(world, location.getX(), location.getY(), location.getZ(),
                location.getYaw(), location.getPitch());
        world.addEntity(this);
    }

    /** The entity's unique id. */
    public UUID getUniqueId() {
        return uniqueId;
    }

    /** A copy of the entity's position. */
    public Location getLocation() {
        return location.clone();
    }

    /** The world the entity is in. */
    public World getWorld() {
        return location.getWorld();
    }

    /** Moves the entity, possibly to another world. */
    public boolean teleport(Location target) {
        location = target.clone();
        target.getWorld().addEntity(this);
        return true;
    }

    /** The current velocity. */
    public Vector getVelocity() {
        return velocity;
    }

    /** Sets the velocity (nothing moves entities here, it is only kept). */
    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    /** How far the entity has fallen. */
    public float getFallDistance() {
        return fallDistance;
    }

    /** Sets how far the entity has fallen. */
    public void setFallDistance(float fallDistance) {
        this.fallDistance = fallDistance;
    }

    /** Whether the entity is still in its world (not removed). */
    public boolean isValid() {
        return valid;
    }

    /** Takes the entity out of its world. */
    public void remove() {
        valid = false;
    }
}
