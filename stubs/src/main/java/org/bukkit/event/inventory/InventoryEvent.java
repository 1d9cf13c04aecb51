// Stand-in of the Paper API (not the real server): an event about an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public abstract class InventoryEvent extends Event
{
    protected final InventoryView transaction;

    protected InventoryEvent(@NotNull InventoryView transaction)
    {
        this.transaction = transaction;
    }

    public @NotNull Inventory getInventory()
    {
        return transaction.getTopInventory();
    }

    public @NotNull List<HumanEntity> getViewers()
    {
        return getInventory().getViewers();
    }

    public @NotNull InventoryView getView()
    {
        return transaction;
    }
}
