// Stand-in of the Paper API (not the real server): an event about an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;

public abstract class EntityEvent extends Event
{
    protected Entity entity;

    public EntityEvent(@NotNull Entity what)
    {
        entity = what;
    }

    public @NotNull Entity getEntity()
    {
        return entity;
    }
}
