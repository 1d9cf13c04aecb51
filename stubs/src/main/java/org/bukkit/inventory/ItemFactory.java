// Stand-in of the Paper API (not the real server): the server's item helpers.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

import java.util.Random;

public interface ItemFactory
{
    @NotNull ItemStack enchantWithLevels(@NotNull ItemStack item, int levels, boolean allowTreasure, @NotNull Random random);
}
