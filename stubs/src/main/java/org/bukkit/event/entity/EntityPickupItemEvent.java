// Stand-in of the Paper API (not the real server): a living entity picks up an item.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.jetbrains.annotations.NotNull;

public class EntityPickupItemEvent extends EntityEvent implements Cancellable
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
    private final Item item;
    /**
     * Stored without a getter here, while Paper exposes it through getRemaining().
     */
    private final int remaining;

    public EntityPickupItemEvent(@NotNull LivingEntity entity, @NotNull Item item, int remaining)
    {
        super(entity);
        this.item = item;
        this.remaining = remaining;
    }

    @Override
    public @NotNull LivingEntity getEntity()
    {
        return (LivingEntity) entity;
    }

    public @NotNull Item getItem()
    {
        return item;
    }
}
