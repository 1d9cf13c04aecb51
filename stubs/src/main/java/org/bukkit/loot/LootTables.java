// Stand-in of the Paper API (not the real server): the built-in loot tables (village and bastion chests).
package org.bukkit.loot;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;
import standin.LootTableImpl;

public enum LootTables implements Keyed
{
    // "rolls min-max; item min-max weight, ..."
    BASTION_BRIDGE("chests/bastion_bridge", "2-4; GOLD_INGOT 1-6 3, GOLD_NUGGET 2-8 4, STRING 1-6 2, ARROW 10-28 2, CROSSBOW 1-1 1, GOLDEN_AXE 1-1 1"),
    BASTION_HOGLIN_STABLE("chests/bastion_hoglin_stable", "3-4; GOLD_INGOT 1-5 3, PORKCHOP 2-5 3, COOKED_PORKCHOP 1-4 2, GOLDEN_SHOVEL 1-1 1, SADDLE 1-1 1"),
    BASTION_OTHER("chests/bastion_other", "2-4; GOLD_INGOT 1-6 3, GOLD_NUGGET 2-8 3, CRYING_OBSIDIAN 1-5 2, GILDED_BLACKSTONE 1-5 2, GOLDEN_SWORD 1-1 1, NETHERITE_UPGRADE_SMITHING_TEMPLATE 1-1 1"),
    BASTION_TREASURE("chests/bastion_treasure", "3-4; GOLD_INGOT 3-9 3, GOLD_BLOCK 2-5 2, DIAMOND 2-6 2, NETHERITE_SCRAP 1-2 1, CRYING_OBSIDIAN 3-5 2, ENCHANTED_GOLDEN_APPLE 1-1 1"),
    VILLAGE_ARMORER("chests/village/village_armorer", "1-5; IRON_INGOT 1-3 2, BREAD 1-4 4, IRON_HELMET 1-1 1, EMERALD 1-1 1"),
    VILLAGE_PLAINS_HOUSE("chests/village/village_plains_house", "3-8; GOLD_NUGGET 1-3 1, PAPER 1-1 2, WHEAT_SEEDS 1-2 5, BREAD 1-4 5, APPLE 1-5 10, BOOK 1-1 1, FEATHER 1-1 1, EMERALD 1-4 2"),
    VILLAGE_TEMPLE("chests/village/village_temple", "3-8; BREAD 1-4 7, EMERALD 1-4 1, GOLD_INGOT 1-4 1, IRON_INGOT 1-4 1"),
    VILLAGE_TOOLSMITH("chests/village/village_toolsmith", "3-8; DIAMOND 1-3 1, IRON_INGOT 1-5 5, GOLD_INGOT 1-3 1, BREAD 1-3 15, IRON_PICKAXE 1-1 5, COAL 1-3 1, IRON_SHOVEL 1-1 5"),
    VILLAGE_WEAPONSMITH("chests/village/village_weaponsmith", "3-8; DIAMOND 1-3 3, IRON_INGOT 1-5 10, GOLD_INGOT 1-3 5, BREAD 1-3 15, APPLE 1-3 15, IRON_PICKAXE 1-1 5, IRON_SWORD 1-1 5, IRON_CHESTPLATE 1-1 5, IRON_HELMET 1-1 5, IRON_LEGGINGS 1-1 5, IRON_BOOTS 1-1 5, OBSIDIAN 3-7 5, OAK_LOG 3-7 5, SADDLE 1-1 3, IRON_HORSE_ARMOR 1-1 1");

    private final NamespacedKey key;
    private final LootTable table;

    /**
     * Each constant builds its own fixed table from the entry string, so rolls never come from the
     * server's data-driven tables, and only nine of the real enum's many tables exist.
     */
    LootTables(String key, String entries)
    {
        this.key = NamespacedKey.minecraft(key);
        this.table = new LootTableImpl(this.key, entries);
    }

    @Override
    public @NotNull NamespacedKey getKey()
    {
        return key;
    }

    public @NotNull LootTable getLootTable()
    {
        return table;
    }
}
