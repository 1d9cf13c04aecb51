// Stand-in of the Paper API (not the real server): a table that rolls items.
package org.bukkit.loot;

import org.bukkit.Keyed;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Random;

public interface LootTable extends Keyed
{
    @NotNull Collection<ItemStack> populateLoot(@Nullable Random random, @NotNull LootContext context);
}
