// Stand-in of the Paper API (not the real server): a position with rotation in a world.
package org.bukkit;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;

/**
 * A mutable position; the arithmetic methods change this location and return it.
 */
public class Location implements Cloneable
{
    private World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Location(World world, double x, double y, double z)
    {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld()
    {
        return world;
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

    public void setX(double x)
    {
        this.x = x;
    }

    public void setY(double y)
    {
        this.y = y;
    }

    public void setZ(double z)
    {
        this.z = z;
    }

    public float getYaw()
    {
        return yaw;
    }

    public float getPitch()
    {
        return pitch;
    }

    public int getBlockX()
    {
        return (int) Math.floor(x);
    }

    public int getBlockY()
    {
        return (int) Math.floor(y);
    }

    public int getBlockZ()
    {
        return (int) Math.floor(z);
    }

    public Block getBlock()
    {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    /**
     * @return the chunk holding this location (loading it).
     */
    public Chunk getChunk()
    {
        return world.getChunkAt(getBlockX() >> 4, getBlockZ() >> 4);
    }

    /**
     * @return the unit vector of the yaw and pitch (yaw 0 looks to +z, pitch 90 looks down).
     */
    public Vector getDirection()
    {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        double xz = Math.cos(pitchRad);
        return new Vector(-xz * Math.sin(yawRad), -Math.sin(pitchRad), xz * Math.cos(yawRad));
    }

    /**
     * Sets yaw and pitch so that {@link #getDirection()} points along the vector.
     */
    public Location setDirection(Vector vector)
    {
        double vx = vector.getX();
        double vz = vector.getZ();
        if (vx == 0 && vz == 0)
        {
            pitch = vector.getY() > 0 ? -90 : 90;
            return this;
        }
        yaw = (float) ((Math.toDegrees(Math.atan2(-vx, vz)) + 360) % 360);
        pitch = (float) Math.toDegrees(Math.atan(-vector.getY() / Math.sqrt(vx * vx + vz * vz)));
        return this;
    }

    public Location add(double x, double y, double z)
    {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Location add(Vector vector)
    {
        return add(vector.getX(), vector.getY(), vector.getZ());
    }

    public Location subtract(Location other)
    {
        // Unlike Bukkit, which throws IllegalArgumentException when the other location is in a
        // different world, this stub subtracts the coordinates whatever the worlds are.
        return add(-other.x, -other.y, -other.z);
    }

    public double distanceSquared(Location other)
    {
        // Two locations that both have a null world pass this check and are measured, while Bukkit
        // throws IllegalArgumentException for a null world.
        if (other == null || !Objects.equals(world, other.world))
        {
            throw new IllegalArgumentException("Cannot measure distance between different worlds");
        }
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distance(Location other)
    {
        return Math.sqrt(distanceSquared(other));
    }

    /**
     * @return a copy at the centre of this block.
     */
    public Location toCenterLocation()
    {
        return new Location(world, getBlockX() + 0.5, getBlockY() + 0.5, getBlockZ() + 0.5, yaw, pitch);
    }

    public Vector toVector()
    {
        return new Vector(x, y, z);
    }

    /**
     * @return entities of the type whose box meets the cube of the given radius around here.
     */
    public <T extends Entity> Collection<T> getNearbyEntitiesByType(Class<? extends T> clazz, double radius,
                                                                    Predicate<? super T> predicate)
    {
        return world.getNearbyEntities(this, radius, radius, radius).stream()
            .filter(clazz::isInstance)
            .map(e -> (T) e)
            .filter(e -> predicate == null || predicate.test(e))
            .toList();
    }

    public Collection<LivingEntity> getNearbyLivingEntities(double radius, Predicate<? super LivingEntity> predicate)
    {
        return getNearbyEntitiesByType(LivingEntity.class, radius, predicate);
    }

    @Override
    public Location clone()
    {
        return new Location(world, x, y, z, yaw, pitch);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Location l && Objects.equals(world, l.world) && Double.compare(x, l.x) == 0
            && Double.compare(y, l.y) == 0 && Double.compare(z, l.z) == 0
            && Float.compare(yaw, l.yaw) == 0 && Float.compare(pitch, l.pitch) == 0;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(world, x, y, z, yaw, pitch);
    }

    @Override
    public String toString()
    {
        // Bukkit's Location.toString gives a "Location{...}" form that also lists yaw and pitch,
        // while this stub prints only the world name and coordinates.
        return (world == null ? "null" : world.getName()) + "(" + x + ", " + y + ", " + z + ")";
    }
}
