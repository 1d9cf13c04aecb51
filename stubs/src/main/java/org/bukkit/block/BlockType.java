// Stand-in of the Paper API (not the real server): a type of block, as tool rules name them.
package org.bukkit.block;

import org.bukkit.Keyed;

public interface BlockType extends Keyed
{
}
