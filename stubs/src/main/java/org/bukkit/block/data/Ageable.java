// Stand-in of the Paper API (not the real server): block data of growing blocks (crops).
package org.bukkit.block.data;

/**
 * Block data with a growth age.
 */
public interface Ageable extends BlockData
{
    int getAge();

    int getMaximumAge();
}
