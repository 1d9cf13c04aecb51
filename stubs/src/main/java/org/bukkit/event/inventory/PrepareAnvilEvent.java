// Stand-in of the Paper API (not the real server): an anvil computing its result.
package org.bukkit.event.inventory;

import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.view.AnvilView;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PrepareAnvilEvent extends PrepareInventoryResultEvent
{
    public PrepareAnvilEvent(@NotNull AnvilView view, @Nullable ItemStack result)
    {
        super(view, result);
    }

    @Override
    public @NotNull AnvilInventory getInventory()
    {
        return (AnvilInventory) super.getInventory();
    }

    @Override
    public @NotNull AnvilView getView()
    {
        return (AnvilView) super.getView();
    }
}
