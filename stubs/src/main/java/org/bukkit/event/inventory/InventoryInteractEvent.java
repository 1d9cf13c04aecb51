// Stand-in of the Paper API (not the real server): a player acting in an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.jetbrains.annotations.NotNull;

public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable
{
    private boolean cancelled;

    protected InventoryInteractEvent(@NotNull InventoryView transaction)
    {
        super(transaction);
    }

    public @NotNull HumanEntity getWhoClicked()
    {
        return transaction.getPlayer();
    }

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
}
