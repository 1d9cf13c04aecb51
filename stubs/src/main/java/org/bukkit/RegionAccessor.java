// Stand-in of the Paper API (not the real server): spawning entities into a region.
package org.bukkit;

import java.util.function.Consumer;

import org.bukkit.entity.Entity;

/**
 * Spawns entities; {@link World} extends it.
 */
public interface RegionAccessor
{
    <T extends Entity> T spawn(Location location, Class<T> clazz);

    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function);
}
