// Stand-in of the Paper API (not the real server): numbered item slots.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;

public interface Inventory
{
    int getSize();

    @Nullable ItemStack getItem(int index);

    void setItem(int index, @Nullable ItemStack item);

    @NotNull HashMap<Integer, ItemStack> addItem(@NotNull ItemStack... items);

    @Nullable ItemStack @NotNull [] getContents();

    void clear();

    @NotNull List<HumanEntity> getViewers();

    @Nullable InventoryHolder getHolder();
}
