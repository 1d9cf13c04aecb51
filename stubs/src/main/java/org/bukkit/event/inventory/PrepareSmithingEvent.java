// Stand-in of the Paper API (not the real server): a smithing table computing its result.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PrepareSmithingEvent extends PrepareInventoryResultEvent
{
    public PrepareSmithingEvent(@NotNull InventoryView view, @Nullable ItemStack result)
    {
        super(view, result);
    }

    @Override
    public @NotNull SmithingInventory getInventory()
    {
        return (SmithingInventory) super.getInventory();
    }
}
