// Stand-in of the Paper API (not the real server): a dropped item spawns.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.jetbrains.annotations.NotNull;

public class ItemSpawnEvent extends EntitySpawnEvent
{
    public ItemSpawnEvent(@NotNull Item spawnee)
    {
        super(spawnee);
    }

    @Override
    public @NotNull Item getEntity()
    {
        return (Item) entity;
    }
}
