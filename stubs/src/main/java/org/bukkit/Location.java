// Stand-in for the Paper server API: a mutable position with facing in a world.
package org.bukkit;

import java.util.Collection;
import java.util.Objects;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;

/** A position in a world; the mutators change it and return it, as in Bukkit. */
public final class Location implements Cloneable {

    private final World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    /** A location facing south, level. */
    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    /** A location with a facing (degrees). */
    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** The world. */
    public World getWorld() {
        return world;
    }

    /** The x coordinate. */
    public double getX() {
        return x;
    }

    /** The y coordinate. */
    public double getY() {
        return y;
    }

    /** The z coordinate. */
    public double getZ() {
        return z;
    }

    /** The block x coordinate (floored). */
    public int getBlockX() {
        return (int) Math.floor(x);
    }

    /** The block y coordinate (floored). */
    public int getBlockY() {
        return (int) Math.floor(y);
    }

    /** The block z coordinate (floored). */
    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    /** The yaw in degrees (0 faces south, +z). */
    public float getYaw() {
        return yaw;
    }

    /** The pitch in degrees (90 faces down). */
    public float getPitch() {
        return pitch;
    }

    /** The block at this position. */
    public Block getBlock() {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    /** Moves this location by the given offsets. */
    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    /** The position as a vector. */
    public Vector toVector() {
        return new Vector(x, y, z);
    }

    /** The unit vector this location faces, from yaw and pitch. */
    public Vector getDirection() {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        double horizontal = Math.cos(pitchRad);
        return new Vector(-horizontal * Math.sin(yawRad), -Math.sin(pitchRad), horizontal * Math.cos(yawRad));
    }

    /** Turns this location to face along the vector. */
    public Location setDirection(Vector direction) {
        double dx = direction.getX();
        double dz = direction.getZ();
        if (dx == 0 && dz == 0) {
            pitch = direction.getY() > 0 ? -90 : 90;
            return this;
        }
        double theta = Math.atan2(-dx, dz);
        yaw = (float) Math.toDegrees((theta + 2 * Math.PI) % (2 * Math.PI));
        pitch = (float) Math.toDegrees(Math.atan(-direction.getY() / Math.sqrt(dx * dx + dz * dz)));
        return this;
    }

    /** The squared distance; like Bukkit it refuses to measure between worlds. */
    public double distanceSquared(Location other) {
        if (other.world != world) {
            throw new IllegalArgumentException("Cannot measure distance between worlds");
        }
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Living entities of this world within a box reaching {@code radius} on each axis. */
    public Collection<LivingEntity> getNearbyLivingEntities(double radius) {
        return world.getLivingEntities().stream()
                .filter(entity -> {
                    Location at = entity.getLocation();
                    return Math.abs(at.x - x) <= radius && Math.abs(at.y - y) <= radius
                            && Math.abs(at.z - z) <= radius;
                })
                .toList();
    }

    @Override
    public Location clone() {
        try {
            return (Location) super.clone();
        } catch (CloneNotSupportedException impossible) {
            throw new AssertionError(impossible);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Location at && at.world == world && at.x == x && at.y == y && at.z == z
                && at.yaw == yaw && at.pitch == pitch;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z, yaw, pitch);
    }
}
