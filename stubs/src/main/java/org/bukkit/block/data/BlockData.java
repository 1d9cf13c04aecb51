// Stand-in of the Paper API (not the real server): the state of a block.
package org.bukkit.block.data;

import org.bukkit.Material;

/**
 * A block type with its state values.
 */
public interface BlockData
{
    Material getMaterial();
}
