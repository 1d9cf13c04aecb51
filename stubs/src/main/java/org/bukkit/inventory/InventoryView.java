// Stand-in of the Paper API (not the real server): an open inventory window.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.jetbrains.annotations.NotNull;

public interface InventoryView
{
    @NotNull Inventory getTopInventory();

    @NotNull Inventory getBottomInventory();

    @NotNull HumanEntity getPlayer();
}
