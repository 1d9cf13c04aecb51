// Stand-in of the Paper API (not the real server): one structure placed in a world.
package org.bukkit.generator.structure;

import java.util.Collection;

import org.bukkit.structure.StructurePiece;
import org.bukkit.util.BoundingBox;

/**
 * A placed structure made of pieces.
 */
public interface GeneratedStructure
{
    Structure getStructure();

    /**
     * @return the box around all pieces.
     */
    BoundingBox getBoundingBox();

    Collection<StructurePiece> getPieces();
}
