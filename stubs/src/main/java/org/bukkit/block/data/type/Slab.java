// Stand-in of the Paper API (not the real server): block data of slabs.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Waterlogged;

/**
 * A slab: bottom half, top half or both.
 */
public interface Slab extends Waterlogged
{
    Type getType();

    /**
     * Which half a slab fills.
     */
    enum Type
    {
        TOP,
        BOTTOM,
        DOUBLE
    }
}
