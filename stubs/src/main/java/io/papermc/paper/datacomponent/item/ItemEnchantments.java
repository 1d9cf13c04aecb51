// Stand-in of the Paper API (not the real server): enchantments with their levels.
package io.papermc.paper.datacomponent.item;

import org.bukkit.enchantments.Enchantment;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

public interface ItemEnchantments
{
    @NotNull Map<Enchantment, Integer> enchantments();
}
