// Stand-in of the Paper API (not the real server): an entity is added to a world.
package com.destroystokyo.paper.event.entity;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityEvent;
import org.jetbrains.annotations.NotNull;

public class EntityAddToWorldEvent extends EntityEvent
{
    private final World world;

    public EntityAddToWorldEvent(@NotNull Entity entity, @NotNull World world)
    {
        super(entity);
        this.world = world;
    }

    public @NotNull World getWorld()
    {
        return world;
    }
}
