// Stand-in of the Paper API (not the real server): a dying entity may be saved by a held item.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityResurrectEvent extends EntityEvent implements Cancellable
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
    private final EquipmentSlot hand;

    /** With no saving item (hand null) the event starts cancelled. */
    public EntityResurrectEvent(@NotNull LivingEntity what, @Nullable EquipmentSlot hand)
    {
        super(what);
        this.hand = hand;
        cancelled = hand == null;
    }

    @Override
    public @NotNull LivingEntity getEntity()
    {
        return (LivingEntity) entity;
    }

    public @Nullable EquipmentSlot getHand()
    {
        return hand;
    }
}
