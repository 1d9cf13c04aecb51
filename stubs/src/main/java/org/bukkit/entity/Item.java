// Stand-in of the Paper API (not the real server): a dropped item.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public interface Item extends Entity
{
    @NotNull ItemStack getItemStack();

    void setItemStack(@NotNull ItemStack stack);
}
