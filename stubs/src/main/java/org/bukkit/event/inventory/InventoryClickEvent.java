// Stand-in of the Paper API (not the real server): a click on a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.jetbrains.annotations.NotNull;

public class InventoryClickEvent extends InventoryInteractEvent
{
    private final int rawSlot;

    public InventoryClickEvent(@NotNull InventoryView view, int rawSlot)
    {
        super(view);
        this.rawSlot = rawSlot;
    }

    /** The slot number over the whole view: the top inventory first, then the player's. */
    public int getRawSlot()
    {
        return rawSlot;
    }
}
