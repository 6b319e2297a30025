// Stand-in for the Paper server API: a mutable 3D vector.
package org.bukkit.util;

/** A mutable vector; the operations change it and return it, as in Bukkit. */
public final class Vector {

    private double x;
    private double y;
    private double z;

    /** A vector with the given components. */
    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The x component. */
    public double getX() {
        return x;
    }

    /** The y component. */
    public double getY() {
        return y;
    }

    /** The z component. */
    public double getZ() {
        return z;
    }

    /** Sets the y component. */
    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    /** Subtracts another vector from this one. */
    public Vector subtract(Vector other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
        return this;
    }

    /** Scales this vector. */
    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    /** The dot product with another vector. */
    public double dot(Vector other) {
        return x * other.x + y * other.y + z * other.z;
    }

    /** The squared length. */
    public double lengthSquared() {
        return x * x + y * y + z * z;
    }

    /** Scales this vector to length 1 (a zero vector becomes NaN, as in Bukkit). */
    public Vector normalize() {
        return multiply(1 / Math.sqrt(lengthSquared()));
    }
}
