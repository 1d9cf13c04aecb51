// Stand-in of the Paper API (not the real server): the slots of an anvil.
package org.bukkit.inventory;

import org.jetbrains.annotations.Nullable;

public interface AnvilInventory extends Inventory
{
    @Nullable ItemStack getFirstItem();

    @Nullable ItemStack getSecondItem();
}
