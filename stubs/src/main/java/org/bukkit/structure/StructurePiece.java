// Stand-in of the Paper API (not the real server): one piece of a placed structure.
package org.bukkit.structure;

import org.bukkit.util.BoundingBox;

/**
 * A piece of a generated structure with its box in world coordinates.
 */
public interface StructurePiece
{
    BoundingBox getBoundingBox();
}
