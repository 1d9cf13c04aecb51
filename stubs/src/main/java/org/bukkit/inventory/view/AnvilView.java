// Stand-in of the Paper API (not the real server): an open anvil window.
package org.bukkit.inventory.view;

import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AnvilView extends InventoryView
{
    @Override
    @NotNull AnvilInventory getTopInventory();

    @Nullable String getRenameText();

    int getRepairCost();

    void setRepairCost(int cost);
}
