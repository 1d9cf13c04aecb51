// Stand-in of the Paper API (not the real server): a 16 x 16 column of a world.
package org.bukkit;

import java.util.Collection;

import org.bukkit.generator.structure.GeneratedStructure;
import org.bukkit.generator.structure.Structure;

/**
 * A chunk, addressed by its chunk coordinates (block coordinate >> 4).
 */
public interface Chunk
{
    int getX();

    int getZ();

    /**
     * @return the placed structures of that type that reach into this chunk.
     */
    Collection<GeneratedStructure> getStructures(Structure structure);
}
