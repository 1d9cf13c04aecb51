// Stand-in of the Paper API (not the real server): block data of blocks that can hold water.
package org.bukkit.block.data;

/**
 * Block data that may be filled with water.
 */
public interface Waterlogged extends BlockData
{
    boolean isWaterlogged();
}
