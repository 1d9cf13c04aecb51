// Stand-in of the Paper API (not the real server): a world with its blocks, chunks and entities.
package org.bukkit;

import java.util.Collection;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * A world; the stand-in server has an overworld and a nether (see standin.Worlds).
 */
public interface World extends RegionAccessor
{
    String getName();

    Environment getEnvironment();

    Difficulty getDifficulty();

    long getSeed();

    boolean isBedWorks();

    int getMinHeight();

    int getMaxHeight();

    Block getBlockAt(int x, int y, int z);

    /**
     * @return the chunk at chunk coordinates, loading it.
     */
    Chunk getChunkAt(int x, int z);

    boolean isChunkLoaded(int x, int z);

    /**
     * @return a list of the entities whose box meets the box of the given half sizes around the location.
     */
    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    <T extends Entity> Collection<T> getNearbyEntitiesByType(Class<? extends T> clazz, Location location, double radius);

    Collection<Player> getNearbyPlayers(Location location, double radius);

    <T extends Entity> Collection<T> getEntitiesByClass(Class<T> clazz);

    Item dropItem(Location location, ItemStack item);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void playSound(Entity entity, Sound sound, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                       double offsetZ, double extra);

    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                           double offsetZ, double extra, T data);

    /**
     * Traces along the direction until a block's shape is hit.
     * @return the hit, or null when nothing is hit within the distance.
     */
    RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance,
                                  FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks);

    /**
     * Traces along the direction over blocks and over entity boxes grown by the ray size.
     * @return the nearest hit, or null.
     */
    RayTraceResult rayTrace(Location start, Vector direction, double maxDistance, FluidCollisionMode fluidCollisionMode,
                            boolean ignorePassableBlocks, double raySize, Predicate<? super Entity> filter);

    /**
     * The dimension kind of a world.
     */
    enum Environment
    {
        NORMAL,
        NETHER,
        THE_END
    }
}
