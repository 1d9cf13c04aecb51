// Stand-in of the Paper API (not the real server): an entity comes into a world.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.jetbrains.annotations.NotNull;

public class EntitySpawnEvent extends EntityEvent implements Cancellable
{
    private boolean cancelled;

    @Override
    public boolean isCancelled()
    {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel)
    {
        cancelled = cancel;
    }

    public EntitySpawnEvent(@NotNull Entity spawnee)
    {
        super(spawnee);
    }

    public @NotNull Location getLocation()
    {
        return getEntity().getLocation();
    }
}
