// Stand-in of the Paper API (not the real server): the enchantments, with the game's levels, costs and conflicts.
package org.bukkit.enchantments;

import io.papermc.paper.datacomponent.DataComponentTypes;
import net.kyori.adventure.text.Component;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public abstract class Enchantment implements Keyed
{
    private static final String DAMAGE = "sharpness smite bane_of_arthropods impaling density breach";
    private static final String WEAPON = "_SWORD _AXE _SPEAR";

    public static final Enchantment BANE_OF_ARTHROPODS = new Enchantment("bane_of_arthropods", "Bane of Arthropods", 5, 2, DAMAGE, WEAPON) {};
    public static final Enchantment BREACH = new Enchantment("breach", "Breach", 4, 4, DAMAGE, "MACE") {};
    public static final Enchantment LOYALTY = new Enchantment("loyalty", "Loyalty", 3, 2, "riptide", "TRIDENT") {};
    public static final Enchantment MENDING = new Enchantment("mending", "Mending", 1, 4, "infinity", null) {};
    public static final Enchantment PROTECTION = new Enchantment("protection", "Protection", 4, 1,
        "protection fire_protection blast_protection projectile_protection", "_HELMET _CHESTPLATE _LEGGINGS _BOOTS") {};
    public static final Enchantment SHARPNESS = new Enchantment("sharpness", "Sharpness", 5, 1, DAMAGE, WEAPON) {};
    public static final Enchantment SMITE = new Enchantment("smite", "Smite", 5, 2, DAMAGE, WEAPON) {};
    public static final Enchantment UNBREAKING = new Enchantment("unbreaking", "Unbreaking", 3, 2, "", null) {};

    private final NamespacedKey key;
    private final String name;
    private final int maxLevel;
    private final int anvilCost;
    private final List<String> exclusiveSet;
    /** Endings of the item type names it fits; null: every item that can be damaged. */
    private final List<String> itemEndings;

    protected Enchantment(String key, String name, int maxLevel, int anvilCost, String exclusiveSet, String itemEndings)
    {
        this.key = NamespacedKey.minecraft(key);
        this.name = name;
        this.maxLevel = maxLevel;
        this.anvilCost = anvilCost;
        this.exclusiveSet = List.of(exclusiveSet.split(" "));
        this.itemEndings = itemEndings == null ? null : List.of(itemEndings.split(" "));
    }

    /**
     * Only the eight constants here, whereas the API's list covers every registered enchantment.
     */
    public static @NotNull List<Enchantment> values()
    {
        return List.of(BANE_OF_ARTHROPODS, BREACH, LOYALTY, MENDING, PROTECTION, SHARPNESS, SMITE, UNBREAKING);
    }

    @Override
    public @NotNull NamespacedKey getKey()
    {
        return key;
    }

    public int getMaxLevel()
    {
        return maxLevel;
    }

    public int getAnvilCost()
    {
        return anvilCost;
    }

    public boolean isTreasure()
    {
        return this == MENDING;
    }

    /**
     * Plain text of the English name here; the API returns a translatable component.
     */
    public @NotNull Component description()
    {
        return Component.text(name);
    }

    /** True for itself and for the members of its exclusive set. */
    public boolean conflictsWith(@NotNull Enchantment other)
    {
        return other == this || exclusiveSet.contains(other.key.getKey());
    }

    /**
     * Matches by the end of the material name, or by the MAX_DAMAGE component when itemEndings is
     * null, rather than by the game's supported-items tag.
     */
    public boolean canEnchantItem(@NotNull ItemStack item)
    {
        String type = item.getType().name();
        return itemEndings == null ? item.hasData(DataComponentTypes.MAX_DAMAGE) : itemEndings.stream().anyMatch(type::endsWith);
    }

    @Override
    public String toString()
    {
        return key.toString();
    }
}
