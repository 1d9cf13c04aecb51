// Stand-in of the Paper API (not the real server): a crafting window computing its result.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PrepareInventoryResultEvent extends InventoryEvent
{
    private ItemStack result;

    public PrepareInventoryResultEvent(@NotNull InventoryView view, @Nullable ItemStack result)
    {
        super(view);
        this.result = result;
    }

    public @Nullable ItemStack getResult()
    {
        return result;
    }

    public void setResult(@Nullable ItemStack result)
    {
        this.result = result;
    }
}
