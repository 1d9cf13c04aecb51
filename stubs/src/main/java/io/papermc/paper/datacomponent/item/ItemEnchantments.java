// Stand-in of the Paper API (not the real server): enchantments with their levels.
package io.papermc.paper.datacomponent.item;

import org.bukkit.enchantments.Enchantment;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

public interface ItemEnchantments
{
    static @NotNull ItemEnchantments itemEnchantments(@NotNull Map<Enchantment, Integer> enchantments)
    {
        return new standin.Components.Enchants(Map.copyOf(enchantments));
    }

    @NotNull Map<Enchantment, Integer> enchantments();
}
