package at.elvelin.medievalPlus;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.BlocksAttacks;
import io.papermc.paper.datacomponent.item.Tool;
import io.papermc.paper.datacomponent.item.Weapon;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.SmithingRecipe;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Components;
import standin.Items;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J64 to J68 and J70 to J89: a player forges at the smithing table; the result is read back from
 * the table's result slot.
 */
class ForgerySmithingTest extends ServerTest
{
    static final NamespacedKey FORGERY = new NamespacedKey("medievalplus", "applied_forgery");
    Player steve;

    @BeforeEach
    void joinSteve()
    {
        steve = join("Steve");
    }

    PrepareSmithingEvent smith(ItemStack template, ItemStack base)
    {
        return Items.smith(steve, template, base, ItemStack.empty());
    }

    /**
     * The forging template forgeries.<id>. Default and Chain Scythe are forgeries but no item
     * templates, so theirs is read from the server's smithing recipe.
     */
    ItemStack template(String id) throws ReflectiveOperationException
    {
        if (!id.equals("Default.default") && !id.equals("Scythe.chain_scythe"))
            return item("forgeries." + id);
        NamespacedKey key = new NamespacedKey("medievalplus", "forgeries." + id.toLowerCase(Locale.ROOT));
        return Items.recipes().stream().filter(recipe -> recipe instanceof SmithingRecipe smithing && smithing.getKey().equals(key))
            .map(recipe -> ((RecipeChoice.ExactChoice) ((SmithingRecipe) recipe).getTemplate()).getChoices().getFirst())
            .findFirst().orElseThrow();
    }

    /** Forges the template forgeries.<id> onto the base and gives the result. */
    ItemStack forge(String id, ItemStack base) throws ReflectiveOperationException
    {
        return smith(template(id), base).getResult();
    }

    static String plain(Component text)
    {
        return text == null ? null : PlainTextComponentSerializer.plainText().serialize(text);
    }

    static List<String> lore(ItemStack item)
    {
        List<Component> lore = item.getItemMeta().lore();
        return lore == null ? List.of() : lore.stream().map(ForgerySmithingTest::plain).toList();
    }

    /** The item's effective attribute modifiers as "attribute key=amount". */
    static String modifiers(ItemStack item)
    {
        var data = item.getData(DataComponentTypes.ATTRIBUTE_MODIFIERS);
        return data == null ? "" : data.modifiers().stream().map(entry -> entry.attribute().key().value() + " "
            + entry.modifier().getKey().getKey() + "=" + String.format(Locale.ROOT, "%.3f", entry.modifier().getAmount()))
            .collect(Collectors.joining(", "));
    }

    static String tool(ItemStack item)
    {
        Tool tool = item.getData(DataComponentTypes.TOOL);
        return tool.rules().stream().map(rule -> ((Components.KeySet<?>) rule.blocks()).tag().value() + "=" + rule.speed())
            .collect(Collectors.joining(", ")) + " per block " + tool.damagePerBlock();
    }

    static String weapon(ItemStack item)
    {
        Weapon weapon = item.getData(DataComponentTypes.WEAPON);
        return weapon.itemDamagePerAttack() + " per hit, disables " + weapon.disableBlockingForSeconds();
    }

    /** Columns: forgery, base, item name, attribute modifiers, lore. */
    @Test
    void forgesEachForgeryOntoItsBase() throws ReflectiveOperationException
    {
        String[][] rows = {
            {"Sword.dagger", "IRON_SWORD", "Iron Dagger", "attack_damage base_attack_damage=3.000, attack_speed base_attack_speed=-2.000, sweeping_damage_ratio forgeries.sword.dagger=-0.500", ""},
            {"Sword.greatsword", "DIAMOND_SWORD", "Diamond Greatsword", "attack_damage base_attack_damage=9.000, attack_speed base_attack_speed=-3.000", ""},
            {"Sword.katana", "WOODEN_SWORD", "Wooden Katana", "attack_damage base_attack_damage=2.000, attack_speed base_attack_speed=-2.200", ""},
            {"Sword.longsword", "NETHERITE_SWORD", "Netherite Longsword", "attack_damage base_attack_damage=8.500, attack_speed base_attack_speed=-2.700, sweeping_damage_ratio forgeries.sword.longsword=0.500", ""},
            {"Sword.saber", "GOLDEN_SWORD", "Golden Saber", "attack_damage base_attack_damage=2.500, attack_speed base_attack_speed=-2.300", ""},
            {"Axe.battle_axe", "IRON_AXE", "Iron Battle Axe", "attack_damage base_attack_damage=8.250, attack_speed base_attack_speed=-2.900", ""},
            {"Axe.great_axe", "STONE_AXE", "Stone Great Axe", "attack_damage base_attack_damage=10.500, attack_speed base_attack_speed=-3.600", ""},
            {"Axe.hand_axe", "COPPER_AXE", "Copper Hand Axe", "attack_damage base_attack_damage=7.250, attack_speed base_attack_speed=-2.800", ""},
            // -1 - 3 = -4 lies below -3, so a quarter of the gap stays: -3.25
            {"Scythe.large_scythe", "IRON_HOE", "Iron Large Scythe", "attack_damage base_attack_damage=7.500, attack_speed base_attack_speed=-3.250", "|Fully charged swings will create an|arc-shaped swing dealing full damage across."},
            // netherite: damage + 1, speed kept
            {"Scythe.chain_scythe", "NETHERITE_HOE", "Netherite Chain Scythe", "attack_damage base_attack_damage=6.000, attack_speed base_attack_speed=-2.500", "|Fully charged swings will create an|arc-shaped swing dealing full damage across."},
            {"Shovel.short_lance", "IRON_SHOVEL", "Iron Short Lance", "attack_damage base_attack_damage=4.500, attack_speed base_attack_speed=-2.600", "|Fully charged swings will create a|piercing stab reaching 3.5 blocks"},
            {"Shovel.lance", "WOODEN_SHOVEL", "Wooden Lance", "attack_damage base_attack_damage=4.500, attack_speed base_attack_speed=-3.000", "|Fully charged swings will create a|piercing stab reaching 4.0 blocks"},
            {"Shovel.heavy_lance", "DIAMOND_SHOVEL", "Diamond Heavy Lance", "attack_damage base_attack_damage=9.000, attack_speed base_attack_speed=-3.300", "|Fully charged swings will create a|piercing stab reaching 4.5 blocks"},
            {"Pickaxe.great_hammer", "IRON_PICKAXE", "Iron Great Hammer", "attack_damage base_attack_damage=9.000, attack_speed base_attack_speed=-3.400", ""},
            {"Pickaxe.pick", "NETHERITE_PICKAXE", "Netherite Pick", "attack_damage base_attack_damage=7.500, attack_speed base_attack_speed=-2.700, mining_efficiency base_mining_efficiency=5.000", ""},
            {"Shield.heavy_shield", "SHIELD", "Heavy Shield", "", "0.6s Blocking Delay|100.0% Damage Reduction||Foes or projectile hitting the heavy shield|will experience a strong knockback effect."},
            {"Shield.spiked_shield", "SHIELD", "Spiked Shield", "", "0.5s Blocking Delay|100.0% Damage Reduction||Will reflect 25% of blocked damage|back onto melee attackers."},
            {"Shield.short_shield", "SHIELD", "Short Shield", "", "0.0s Blocking Delay|85.0% Damage Reduction"},
            {"Trident.harpoon", "TRIDENT", "Harpoon", "attack_damage base_attack_damage=8.000, attack_speed base_attack_speed=-2.900", "|When thrown deals 2.6x damage, flies|at 2.0x speed and boosts loyalty by +2"},
            {"Trident.hellfork", "TRIDENT", "Hellfork", "attack_damage base_attack_damage=11.500, attack_speed base_attack_speed=-3.400", "|Will deal 1.5x damage while being|inside the nether"},
        };
        for (String[] row : rows)
        {
            ItemStack result = forge(row[0], ItemStack.of(Material.valueOf(row[1])));
            assertEquals(Material.valueOf(row[1]), result.getType(), row[0]);
            assertEquals(row[2], plain(result.getItemMeta().itemName()), row[0]);
            assertEquals(row[3], modifiers(result), row[0]);
            assertEquals(row[4], String.join("|", lore(result)), row[0]);
            assertEquals("forgeries." + row[0], result.getPersistentDataContainer().get(FORGERY, PersistentDataType.STRING));
            assertEquals(List.of("medievalplus:forged_weapons/" + row[0].toLowerCase(Locale.ROOT).replace('.', '/')),
                result.getData(DataComponentTypes.CUSTOM_MODEL_DATA).strings());
        }
    }

    @Test
    void sameForgeryGivesNoResultAndAnAnvilSound() throws ReflectiveOperationException
    {
        ItemStack dagger = forge("Sword.dagger", ItemStack.of(Material.IRON_SWORD));
        assertNull(smith(template("Sword.dagger"), dagger).getResult());
        // an untagged item counts as carrying the Default forgery
        assertNull(smith(template("Default.default"), ItemStack.of(Material.IRON_SWORD)).getResult());
        assertEquals(2, sounds().stream().filter(line -> line.startsWith("minecraft:block.anvil.fall")
            && line.endsWith("volume 1.0 pitch 1.0 to Steve")).count(), sounds().toString());
    }

    @Test
    void defaultTemplateRevertsToTheItemDefaults() throws ReflectiveOperationException
    {
        assertEquals(" Reverts stats applied via forgery", lore(template("Default.default")).getLast());
        ItemStack sword = forge("Default.default", forge("Sword.dagger", ItemStack.of(Material.IRON_SWORD)));
        assertEquals("forgeries.Default.default", sword.getPersistentDataContainer().get(FORGERY, PersistentDataType.STRING));
        assertEquals(List.of("medievalplus:forged_weapons/default/default"), sword.getData(DataComponentTypes.CUSTOM_MODEL_DATA).strings());
        assertNull(sword.getItemMeta().itemName());
        assertEquals("attack_damage base_attack_damage=5.000, attack_speed base_attack_speed=-2.400", modifiers(sword));

        ItemStack shield = forge("Default.default", forge("Shield.heavy_shield", ItemStack.of(Material.SHIELD)));
        assertEquals(0.25f, shield.getData(DataComponentTypes.BLOCKS_ATTACKS).blockDelaySeconds());
        assertEquals(List.of(), lore(shield));
        ItemStack trident = forge("Default.default", forge("Trident.hellfork", ItemStack.of(Material.TRIDENT)));
        assertEquals("attack_damage base_attack_damage=8.000, attack_speed base_attack_speed=-2.900", modifiers(trident));
    }

    @Test
    void keepsACustomNameAndReplacesAnEarlierForgery() throws ReflectiveOperationException
    {
        ItemStack named = ItemStack.of(Material.IRON_SWORD);
        named.editMeta(meta -> meta.customName(Component.text("Stabby")));
        ItemStack dagger = forge("Sword.dagger", named);
        assertEquals("Stabby", plain(dagger.getItemMeta().customName()));
        assertNull(dagger.getItemMeta().itemName());

        // the dagger's bonuses and its own sweeping modifier are gone, the longsword's merge with the defaults
        ItemStack longsword = forge("Sword.longsword", forge("Sword.dagger", ItemStack.of(Material.IRON_SWORD)));
        assertEquals("Iron Longsword", plain(longsword.getItemMeta().itemName()));
        assertEquals("attack_damage base_attack_damage=6.500, attack_speed base_attack_speed=-2.700, "
            + "sweeping_damage_ratio forgeries.sword.longsword=0.500", modifiers(longsword));
        ItemStack scythe = forge("Scythe.chain_scythe", forge("Scythe.large_scythe", ItemStack.of(Material.IRON_HOE)));
        assertEquals("attack_damage base_attack_damage=5.000, attack_speed base_attack_speed=-2.750", modifiers(scythe));
    }

    @Test
    void outdatedTemplateIsReplacedByTheCurrentOne() throws Exception
    {
        ItemStack old = template("Sword.greatsword");
        old.setAmount(3);
        restartWith("forgeries.yml", "Forgeries:\n  Sword:\n    greatsword:\n      attributes:\n        attack_damage: 4.0\n");
        steve = join("Steve");
        PrepareSmithingEvent refresh = smith(old, ItemStack.of(Material.IRON_SWORD));
        assertNull(refresh.getResult());
        ItemStack current = refresh.getInventory().getInputTemplate();
        assertEquals(3, current.getAmount());
        assertTrue(lore(current).contains("+4 Attack Damage"), lore(current).toString());
        assertEquals("attack_damage base_attack_damage=9.000, attack_speed base_attack_speed=-3.000",
            modifiers(smith(current, ItemStack.of(Material.IRON_SWORD)).getResult()));

        // paper that is no template stays
        ItemStack paper = ItemStack.of(Material.PAPER);
        assertEquals(paper, smith(paper, ItemStack.of(Material.IRON_SWORD)).getInventory().getInputTemplate());
    }

    @Test
    void netheriteUpgradeOfAForgedDiamondWeaponAddsDamage() throws ReflectiveOperationException
    {
        ItemStack upgrade = ItemStack.of(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE);
        ItemStack ingot = ItemStack.of(Material.NETHERITE_INGOT);
        ItemStack forged = Items.smith(steve, upgrade, forge("Sword.greatsword", ItemStack.of(Material.DIAMOND_SWORD)), ingot).getResult();
        assertEquals(Material.NETHERITE_SWORD, forged.getType());
        assertEquals("Netherite Greatsword", plain(forged.getItemMeta().itemName()));
        assertEquals("attack_damage base_attack_damage=9.500, attack_speed base_attack_speed=-3.000", modifiers(forged));

        ItemStack named = forge("Axe.great_axe", ItemStack.of(Material.DIAMOND_AXE));
        named.editMeta(meta -> meta.customName(Component.text("Chopper")));
        ItemStack upgraded = Items.smith(steve, upgrade, named, ingot).getResult();
        assertEquals("Chopper", plain(upgraded.getItemMeta().customName()));
        assertEquals("Diamond Great Axe", plain(upgraded.getItemMeta().itemName()));
        assertEquals("attack_damage base_attack_damage=11.000, attack_speed base_attack_speed=-3.400", modifiers(upgraded));

        ItemStack plainSword = Items.smith(steve, upgrade, ItemStack.of(Material.DIAMOND_SWORD), ingot).getResult();
        assertEquals("attack_damage base_attack_damage=7.000, attack_speed base_attack_speed=-2.400", modifiers(plainSword));
        assertNull(plainSword.getItemMeta().itemName());
    }

    @Test
    void toolForgeriesGetHalvedIronToolRulesAndWeaponWear() throws ReflectiveOperationException
    {
        ItemStack axe = forge("Axe.battle_axe", ItemStack.of(Material.DIAMOND_AXE));
        assertEquals("incorrect_for_iron_tool=null, mineable/axe=3.0 per block 2", tool(axe));
        assertEquals("1 per hit, disables 10.0", weapon(axe));
        ItemStack scythe = forge("Scythe.large_scythe", ItemStack.of(Material.WOODEN_HOE));
        assertEquals("incorrect_for_iron_tool=0.2, mineable/hoe=3.0 per block 2", tool(scythe));
        assertEquals("1 per hit, disables 0.0", weapon(scythe));
        ItemStack lance = forge("Shovel.lance", ItemStack.of(Material.GOLDEN_SHOVEL));
        assertEquals("incorrect_for_iron_tool=0.2, mineable/shovel=3.0 per block 2", tool(lance));
        assertEquals("1 per hit, disables 0.0", weapon(lance));
        assertEquals("STAB 20", lance.getData(DataComponentTypes.SWING_ANIMATION).type() + " "
            + lance.getData(DataComponentTypes.SWING_ANIMATION).duration());
        ItemStack hammer = forge("Pickaxe.great_hammer", ItemStack.of(Material.DIAMOND_PICKAXE));
        assertEquals("incorrect_for_iron_tool=0.2, mineable/pickaxe=3.0 per block 2", tool(hammer));
        assertEquals("1 per hit, disables 0.0", weapon(hammer));
        // the pick keeps the tool rules of its own pickaxe
        ItemStack pick = forge("Pickaxe.pick", ItemStack.of(Material.DIAMOND_PICKAXE));
        assertEquals(tool(ItemStack.of(Material.DIAMOND_PICKAXE)), tool(pick));
        assertEquals(weapon(ItemStack.of(Material.DIAMOND_PICKAXE)), weapon(pick));
    }

    @Test
    void shieldForgeriesSetBlockingAndKeepTheTotemLore() throws ReflectiveOperationException
    {
        BlocksAttacks heavy = forge("Shield.heavy_shield", ItemStack.of(Material.SHIELD)).getData(DataComponentTypes.BLOCKS_ATTACKS);
        assertEquals("minecraft:block.anvil.place 0.6 1.0", heavy.blockSound().asString() + " " + heavy.blockDelaySeconds() + " " + heavy.disableCooldownScale());
        var reduction = heavy.damageReductions().getFirst();
        assertEquals(1, heavy.damageReductions().size());
        assertEquals(ItemStack.of(Material.SHIELD).getData(DataComponentTypes.BLOCKS_ATTACKS).damageReductions().getFirst().type(), reduction.type());
        assertEquals("0.0 1.0 90.0", reduction.base() + " " + reduction.factor() + " " + reduction.horizontalBlockingAngle());
        BlocksAttacks small = forge("Shield.short_shield", ItemStack.of(Material.SHIELD)).getData(DataComponentTypes.BLOCKS_ATTACKS);
        assertEquals("minecraft:block.iron.break 0.0 0.85", small.blockSound().asString() + " " + small.blockDelaySeconds() + " "
            + small.damageReductions().getFirst().factor());

        ItemStack totem = forge("Shield.spiked_shield", item("Totems.shield_totem"));
        List<String> lore = lore(totem);
        assertEquals(lore(item("Totems.shield_totem")), lore.subList(0, lore.size() - 6));
        assertEquals(List.of("", "0.5s Blocking Delay", "100.0% Damage Reduction", "", "Will reflect 25% of blocked damage",
            "back onto melee attackers."), lore.subList(lore.size() - 6, lore.size()));
        assertTrue(totem.hasData(DataComponentTypes.DEATH_PROTECTION));
    }

    @Test
    void forgeriesYmlValuesAreClamped() throws Exception
    {
        restartWith("forgeries.yml", """
            Forgeries:
              Shovel:
                lance: {lanceStats: {pierceRange: 1.5}}
              Shield:
                heavy_shield: {shieldStats: {blockDelay: 1.5, damageReduction: -0.2}}
                spiked_shield: {shieldStats: {reflection: -1.0}}
              Trident:
                harpoon: {harpoonStats: {damageBonus: 0.5, throwSpeed: -1.0, loyaltyBonus: -3}}
                hellfork: {hellforkStats: {damageBonus: 0.5}}
            """);
        steve = join("Steve");
        assertEquals("piercing stab reaching 3.0 blocks", lore(forge("Shovel.lance", ItemStack.of(Material.IRON_SHOVEL))).getLast());
        ItemStack heavy = forge("Shield.heavy_shield", ItemStack.of(Material.SHIELD));
        assertEquals(List.of("1.0s Blocking Delay", "0.0% Damage Reduction"), lore(heavy).subList(0, 2));
        assertEquals(0f, heavy.getData(DataComponentTypes.BLOCKS_ATTACKS).damageReductions().getFirst().factor());
        assertEquals("Will reflect 0% of blocked damage", lore(forge("Shield.spiked_shield", ItemStack.of(Material.SHIELD))).get(3));
        assertEquals(List.of("", "When thrown deals 1.0x damage, flies", "at 0.0x speed and boosts loyalty by +0"),
            lore(forge("Trident.harpoon", ItemStack.of(Material.TRIDENT))));
        assertEquals("Will deal 1.0x damage while being", lore(forge("Trident.hellfork", ItemStack.of(Material.TRIDENT))).get(1));
    }
}
