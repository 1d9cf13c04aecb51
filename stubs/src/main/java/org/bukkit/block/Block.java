// Stand-in of the Paper API (not the real server): one block position of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.util.BoundingBox;

/**
 * A block at fixed coordinates; reads and writes go to its world.
 */
public interface Block
{
    Material getType();

    void setType(Material type);

    /**
     * @return a copy of the block's data.
     */
    BlockData getBlockData();

    Biome getBiome();

    /**
     * @return the light level (0 to 15) this block gets from light-giving blocks.
     */
    byte getLightFromBlocks();

    /**
     * @return the block's shape in world coordinates, an empty box at 0 when it has none.
     */
    BoundingBox getBoundingBox();

    Location getLocation();

    /**
     * @return true for water and lava.
     */
    boolean isLiquid();

    /**
     * @return true when entities can move through the block (no collision shape).
     */
    boolean isPassable();
}
