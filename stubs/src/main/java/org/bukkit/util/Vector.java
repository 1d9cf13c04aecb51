// Stand-in of the Paper API (not the real server): a mutable 3D vector.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A mutable vector; the arithmetic methods change this vector and return it.
 */
public class Vector implements Cloneable
{
    /**
     * Private in this stub, while Bukkit's Vector declares x, y and z protected so that its
     * subclasses can read them directly.
     */
    private double x;
    private double y;
    private double z;

    public Vector()
    {
    }

    public Vector(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public double getZ()
    {
        return z;
    }

    public Vector setX(double x)
    {
        this.x = x;
        return this;
    }

    public Vector setY(double y)
    {
        this.y = y;
        return this;
    }

    public Vector setZ(double z)
    {
        this.z = z;
        return this;
    }

    public Vector add(Vector o)
    {
        x += o.x;
        y += o.y;
        z += o.z;
        return this;
    }

    public Vector subtract(Vector o)
    {
        x -= o.x;
        y -= o.y;
        z -= o.z;
        return this;
    }

    public Vector multiply(double m)
    {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    public double dot(Vector o)
    {
        return x * o.x + y * o.y + z * o.z;
    }

    /**
     * Sets this vector to the cross product of this and the other.
     */
    public Vector crossProduct(Vector o)
    {
        double nx = y * o.z - o.y * z;
        double ny = z * o.x - o.z * x;
        double nz = x * o.y - o.x * y;
        x = nx;
        y = ny;
        z = nz;
        return this;
    }

    public double lengthSquared()
    {
        return x * x + y * y + z * z;
    }

    public double length()
    {
        return Math.sqrt(lengthSquared());
    }

    public double distance(Vector o)
    {
        return clone().subtract(o).length();
    }

    /**
     * Scales to length 1 (a zero vector gives NaN parts).
     */
    public Vector normalize()
    {
        return multiply(1 / length());
    }

    public Location toLocation(World world)
    {
        return new Location(world, x, y, z);
    }

    @Override
    public Vector clone()
    {
        return new Vector(x, y, z);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Vector v && Math.abs(x - v.x) < 1e-6 && Math.abs(y - v.y) < 1e-6 && Math.abs(z - v.z) < 1e-6;
    }

    /**
     * Objects.hash gives different numbers than Bukkit's Vector.hashCode for the same parts,
     * though both hash the exact doubles.
     */
    @Override
    public int hashCode()
    {
        return java.util.Objects.hash(x, y, z);
    }

    @Override
    public String toString()
    {
        return x + "," + y + "," + z;
    }
}
