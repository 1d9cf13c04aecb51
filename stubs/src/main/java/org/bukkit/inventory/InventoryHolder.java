// Stand-in of the Paper API (not the real server): the owner of an inventory.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

public interface InventoryHolder
{
    @NotNull Inventory getInventory();
}
