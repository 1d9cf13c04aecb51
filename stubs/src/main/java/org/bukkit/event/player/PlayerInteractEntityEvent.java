// Stand-in of the Paper API (not the real server): a player right-clicks an entity.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.jetbrains.annotations.NotNull;

public class PlayerInteractEntityEvent extends PlayerEvent implements Cancellable
{
    private static final HandlerList HANDLER_LIST = new HandlerList();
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
    protected Entity clickedEntity;
    private final EquipmentSlot hand;

    public PlayerInteractEntityEvent(@NotNull Player who, @NotNull Entity clickedEntity, @NotNull EquipmentSlot hand)
    {
        super(who);
        this.clickedEntity = clickedEntity;
        this.hand = hand;
    }

    public @NotNull Entity getRightClicked()
    {
        return clickedEntity;
    }

    public @NotNull EquipmentSlot getHand()
    {
        return hand;
    }

    /** This event keeps handlers of its own. */
    public static @NotNull HandlerList getHandlerList()
    {
        return HANDLER_LIST;
    }
}
