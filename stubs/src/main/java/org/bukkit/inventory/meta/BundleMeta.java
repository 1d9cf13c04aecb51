// Stand-in of the Paper API (not the real server): item data of a bundle and its contents.
package org.bukkit.inventory.meta;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface BundleMeta extends ItemMeta
{
    @NotNull List<ItemStack> getItems();

    void setItems(@Nullable List<ItemStack> items);

    void addItem(@NotNull ItemStack item);
}
