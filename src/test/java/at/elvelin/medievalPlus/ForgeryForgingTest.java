/*
 * Checks what forging produces at the smithing table and what the anvil offers for forged items.
 * Each test hands items to the table or anvil through Items as Steve, then reads the prepared
 * result back, null meaning nothing is offered. The helpers reduce a result to compact text (item
 * name, lore, attribute modifiers, tool, weapon and blocking components), so each assertion
 * compares one string. template() resolves a forgery id to its template stack and forge() runs one
 * smithing step with it; feeding a result back as the base chains forgeries. Tests that restart
 * the server with an edited forgeries.yml must join Steve again before forging.
 */
package at.elvelin.medievalPlus;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.BlocksAttacks;
import io.papermc.paper.datacomponent.item.ItemEnchantments;
import io.papermc.paper.datacomponent.item.Tool;
import io.papermc.paper.datacomponent.item.Weapon;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.SmithingRecipe;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Components;
import standin.Items;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A player forges at the smithing table or enchants a forged item at the anvil; the
 * result is read back from the result slot.
 */
class ForgeryForgingTest extends ServerTest
{
    /**
     * Key under which a forged item stores its forgery id, e.g. "forgeries.Sword.dagger", in the
     * persistent data container.
     */
    static final NamespacedKey FORGERY = new NamespacedKey("medievalplus", "applied_forgery");
    /**
     * Replaced in every test that restarts the server, since smith() always acts as this player.
     */
    Player steve;

    @BeforeEach
    void joinSteve()
    {
        steve = join("Steve");
    }

    PrepareSmithingEvent smith(ItemStack template, ItemStack base)
    {
        // The addition slot stays empty; only template and base take part in a forgery.
        return Items.smith(steve, template, base, ItemStack.empty());
    }

    /** Default and Chain Scythe are forgeries but no item templates: theirs comes from the server's recipe. */
    ItemStack template(String id) throws ReflectiveOperationException
    {
        // Every other id maps to an item named forgeries.<id>.
        if (!id.equals("Default.default") && !id.equals("Scythe.chain_scythe"))
            return item("forgeries." + id);
        // Recipe keys are lower case: Scythe.chain_scythe becomes
        // medievalplus:forgeries.scythe.chain_scythe.
        NamespacedKey key = new NamespacedKey("medievalplus", "forgeries." + id.toLowerCase(Locale.ROOT));
        // Takes the first exact choice of that recipe's template; orElseThrow fails the test when
        // no such recipe is registered, and a template that is not an exact choice throws on the
        // cast.
        return Items.recipes().stream().filter(recipe -> recipe instanceof SmithingRecipe smithing && smithing.getKey().equals(key))
            .map(recipe -> ((RecipeChoice.ExactChoice) ((SmithingRecipe) recipe).getTemplate()).getChoices().getFirst())
            .findFirst().orElseThrow();
    }

    ItemStack forge(String id, ItemStack base) throws ReflectiveOperationException
    {
        // getResult is null when the smithing table offers nothing.
        return smith(template(id), base).getResult();
    }

    ItemStack forge(String id, Material base) throws ReflectiveOperationException
    {
        return forge(id, ItemStack.of(base));
    }

    static String plain(Component text)
    {
        // Null stays null so assertions can compare a missing name.
        return text == null ? null : PlainTextComponentSerializer.plainText().serialize(text);
    }

    static List<String> lore(ItemStack item)
    {
        List<Component> lore = item.getItemMeta().lore();
        // Missing lore reads as an empty list, which String.join turns into "", the empty lore
        // column in the table below.
        return lore == null ? List.of() : lore.stream().map(ForgeryForgingTest::plain).toList();
    }

    /** Effective modifiers, e.g. "damage=3 speed=-2"; a key other than base_<attribute> is shown. */
    static String modifiers(ItemStack item)
    {
        var data = item.getData(DataComponentTypes.ATTRIBUTE_MODIFIERS);
        return data == null ? "" : data.modifiers().stream().map(entry -> {
            // attack_damage shows as damage and attack_speed as speed; a key like
            // base_attack_damage is hidden while forgeries.sword.dagger shows in brackets. Amounts
            // are rounded to three places and trailing zeros stripped, so -3.0 prints as -3 and
            // 8.25 stays 8.25.
            String attribute = entry.attribute().key().value();
            String key = entry.modifier().getKey().getKey();
            return attribute.replace("attack_", "") + (key.equals("base_" + attribute) ? "" : "[" + key + "]") + "="
                + BigDecimal.valueOf(Math.round(entry.modifier().getAmount() * 1000) / 1000.0).stripTrailingZeros().toPlainString();
        }).collect(Collectors.joining(" "));
    }

    static String tool(ItemStack item)
    {
        Tool tool = item.getData(DataComponentTypes.TOOL);
        // A rule's blocks are read through Components.KeySet to get the tag name; a rule without a
        // speed prints null, as the battle axe case expects.
        return tool.rules().stream().map(rule -> ((Components.KeySet<?>) rule.blocks()).tag().value() + "=" + rule.speed())
            .collect(Collectors.joining(", ")) + " per block " + tool.damagePerBlock();
    }

    /** BLOCKS_ATTACKS: sound, delay, disable-cooldown scale, then the reductions' count, base, factor and angle. */
    static String blocks(ItemStack item)
    {
        BlocksAttacks blocks = item.getData(DataComponentTypes.BLOCKS_ATTACKS);
        // Only the first reduction is printed; the count in front of it shows whether more exist.
        var reduction = blocks.damageReductions().getFirst();
        return blocks.blockSound().asString() + " " + blocks.blockDelaySeconds() + " " + blocks.disableCooldownScale() + ", "
            + blocks.damageReductions().size() + " x " + reduction.base() + " " + reduction.factor() + " " + reduction.horizontalBlockingAngle();
    }

    /** TOOL rules and wear per block, then WEAPON wear per hit and blocking disabled. */
    static String extras(ItemStack item)
    {
        Weapon weapon = item.getData(DataComponentTypes.WEAPON);
        return tool(item) + "; " + weapon.itemDamagePerAttack() + " per hit, disables " + weapon.disableBlockingForSeconds();
    }

    /**
     * The leading | stands for the blank first lore line once lore is joined with |.
     */
    static final String SCYTHE = "|Fully charged swings will create an|arc-shaped swing dealing full damage across.";
    /**
     * Each lance row appends its pierce range and " blocks".
     */
    static final String LANCE = "|Fully charged swings will create a|piercing stab reaching ";

    /** Columns: forgery, base, item name, attribute modifiers, lore. */
    @Test
    void forgesEachForgeryOntoItsBase() throws ReflectiveOperationException
    {
        String[][] rows = {
            {"Sword.dagger", "IRON_SWORD", "Iron Dagger", "damage=3 speed=-2 sweeping_damage_ratio[forgeries.sword.dagger]=-0.5", ""},
            {"Sword.greatsword", "DIAMOND_SWORD", "Diamond Greatsword", "damage=9 speed=-3", ""},
            {"Sword.katana", "WOODEN_SWORD", "Wooden Katana", "damage=2 speed=-2.2", ""},
            {"Sword.longsword", "NETHERITE_SWORD", "Netherite Longsword", "damage=8.5 speed=-2.7 sweeping_damage_ratio[forgeries.sword.longsword]=0.5", ""},
            {"Sword.saber", "GOLDEN_SWORD", "Golden Saber", "damage=2.5 speed=-2.3", ""},
            {"Axe.battle_axe", "IRON_AXE", "Iron Battle Axe", "damage=8.25 speed=-2.9", ""},
            {"Axe.great_axe", "STONE_AXE", "Stone Great Axe", "damage=10.5 speed=-3.6", ""},
            {"Axe.hand_axe", "COPPER_AXE", "Copper Hand Axe", "damage=7.25 speed=-2.8", ""},
            // -1 - 3 = -4 lies below -3, so a quarter of the gap stays: -3.25
            {"Scythe.large_scythe", "IRON_HOE", "Iron Large Scythe", "damage=7.5 speed=-3.25", SCYTHE},
            // netherite: damage + 1, speed kept
            {"Scythe.chain_scythe", "NETHERITE_HOE", "Netherite Chain Scythe", "damage=6 speed=-2.5", SCYTHE},
            {"Shovel.short_lance", "IRON_SHOVEL", "Iron Short Lance", "damage=4.5 speed=-2.6", LANCE + "3.5 blocks"},
            {"Shovel.lance", "WOODEN_SHOVEL", "Wooden Lance", "damage=4.5 speed=-3", LANCE + "4.0 blocks"},
            {"Shovel.heavy_lance", "DIAMOND_SHOVEL", "Diamond Heavy Lance", "damage=9 speed=-3.3", LANCE + "4.5 blocks"},
            {"Pickaxe.great_hammer", "IRON_PICKAXE", "Iron Great Hammer", "damage=9 speed=-3.4", ""},
            {"Pickaxe.pick", "NETHERITE_PICKAXE", "Netherite Pick", "damage=7.5 speed=-2.7 mining_efficiency=5", ""},
            {"Shield.heavy_shield", "SHIELD", "Heavy Shield", "", "0.6s Blocking Delay|100.0% Damage Reduction||Foes or projectile hitting the heavy shield|will experience a strong knockback effect."},
            {"Shield.spiked_shield", "SHIELD", "Spiked Shield", "", "0.5s Blocking Delay|100.0% Damage Reduction||Will reflect 25% of blocked damage|back onto melee attackers."},
            {"Shield.short_shield", "SHIELD", "Short Shield", "", "0.0s Blocking Delay|85.0% Damage Reduction"},
            {"Trident.harpoon", "TRIDENT", "Harpoon", "damage=8 speed=-2.9", "|When thrown deals 2.6x damage, flies|at 2.0x speed and boosts loyalty by +2"},
            {"Trident.hellfork", "TRIDENT", "Hellfork", "damage=11.5 speed=-3.4", "|Will deal 1.5x damage while being|inside the nether"},
        };
        // Each row forges a fresh base; the stored forgery id and the model string, e.g.
        // medievalplus:forged_weapons/sword/dagger for Sword.dagger, both follow from the id.
        for (String[] row : rows)
        {
            ItemStack result = forge(row[0], ItemStack.of(valueOf(row[1])));
            // The id is passed as the failure message so a failing row can be told apart.
            assertEquals(row[2], plain(result.getItemMeta().itemName()), row[0]);
            assertEquals(row[3], modifiers(result), row[0]);
            assertEquals(row[4], String.join("|", lore(result)), row[0]);
            assertEquals("forgeries." + row[0], result.getPersistentDataContainer().get(FORGERY, PersistentDataType.STRING));
            assertEquals(List.of("medievalplus:forged_weapons/" + row[0].toLowerCase(Locale.ROOT).replace('.', '/')),
                result.getData(DataComponentTypes.CUSTOM_MODEL_DATA).strings());
        }
        // each template modifier is keyed after its own attribute
        assertEquals("damage=3.5 speed=-0.5", modifiers(template("Trident.hellfork")));
    }

    @Test
    void sameForgeryGivesNoResultAndAnAnvilSound() throws ReflectiveOperationException
    {
        ItemStack dagger = forge("Sword.dagger", IRON_SWORD);
        // Forging a dagger onto a dagger offers no result.
        assertNull(smith(template("Sword.dagger"), dagger).getResult());
        // an untagged item counts as carrying the Default forgery
        assertNull(smith(template("Default.default"), ItemStack.of(IRON_SWORD)).getResult());
        // Both refusals played the anvil fall sound to Steve once, so there are exactly 2.
        assertEquals(2, sounds().stream().filter(line -> line.startsWith("minecraft:block.anvil.fall")
            && line.endsWith("volume 1.0 pitch 1.0 to Steve")).count(), sounds().toString());
    }

    @Test
    void defaultTemplateRevertsToTheItemDefaults() throws ReflectiveOperationException
    {
        // The template's last lore line, including its leading space.
        assertEquals(" Reverts stats applied via forgery", lore(template("Default.default")).getLast());
        // Chained: a dagger first, then the default template onto it.
        ItemStack sword = forge("Default.default", forge("Sword.dagger", IRON_SWORD));
        assertEquals("forgeries.Default.default", sword.getPersistentDataContainer().get(FORGERY, PersistentDataType.STRING));
        assertEquals(List.of("medievalplus:forged_weapons/default/default"), sword.getData(DataComponentTypes.CUSTOM_MODEL_DATA).strings());
        // The forged name is cleared to empty; damage 5 and speed -2.4 are the unforged iron
        // sword's modifiers.
        assertEquals(Component.empty(), sword.getItemMeta().itemName());
        assertEquals("damage=5 speed=-2.4", modifiers(sword));

        ItemStack shield = forge("Default.default", forge("Shield.heavy_shield", SHIELD));
        // The blocking component equals a fresh vanilla shield's and the forgery lore is gone.
        assertEquals(blocks(ItemStack.of(SHIELD)), blocks(shield));
        assertEquals(List.of(), lore(shield));
    }

    @Test
    void keepsACustomNameAndReplacesAnEarlierForgery() throws ReflectiveOperationException
    {
        ItemStack named = ItemStack.of(IRON_SWORD);
        named.editMeta(meta -> meta.customName(Component.text("Stabby")));
        ItemStack dagger = forge("Sword.dagger", named);
        assertEquals("Stabby", plain(dagger.getItemMeta().customName()));
        // With a custom name present, the forgery keeps it and leaves the item name empty instead
        // of setting Iron Dagger.
        assertEquals(Component.empty(), dagger.getItemMeta().itemName());

        // the dagger's bonuses and its own sweeping modifier are gone, the longsword's merge with the defaults
        ItemStack longsword = forge("Sword.longsword", forge("Sword.dagger", IRON_SWORD));
        assertEquals("Iron Longsword", plain(longsword.getItemMeta().itemName()));
        assertEquals("damage=6.5 speed=-2.7 sweeping_damage_ratio[forgeries.sword.longsword]=0.5", modifiers(longsword));
    }

    @Test
    void outdatedTemplateIsReplacedByTheCurrentOne() throws Exception
    {
        // A template taken before the restart, stacked to 3 to check that the amount survives the
        // swap.
        ItemStack old = template("Sword.greatsword");
        old.setAmount(3);
        // Restart with a greatsword whose attack_damage is 4.0, which makes the old stack
        // outdated.
        restartWith("forgeries.yml", "Forgeries:\n  Sword:\n    greatsword:\n      attributes:\n        attack_damage: 4.0\n");
        // The restart requires Steve to join again.
        steve = join("Steve");
        PrepareSmithingEvent refresh = smith(old, ItemStack.of(IRON_SWORD));
        // No result is offered; instead the input template slot now holds the current template.
        assertNull(refresh.getResult());
        ItemStack current = refresh.getInventory().getInputTemplate();
        assertEquals(3, current.getAmount());
        assertTrue(lore(current).contains("+4 Attack Damage"), lore(current).toString());
        assertEquals("damage=9 speed=-3",
            modifiers(smith(current, ItemStack.of(IRON_SWORD)).getResult()));

        // paper that is no template stays
        ItemStack paper = ItemStack.of(PAPER);
        // Paper stays in the slot unchanged, compared by equality.
        assertEquals(paper, smith(paper, ItemStack.of(IRON_SWORD)).getInventory().getInputTemplate());
    }

    @Test
    void netheriteUpgradeOfAForgedDiamondWeaponAddsDamage() throws ReflectiveOperationException
    {
        ItemStack upgrade = ItemStack.of(NETHERITE_UPGRADE_SMITHING_TEMPLATE);
        ItemStack ingot = ItemStack.of(NETHERITE_INGOT);
        // Netherite upgrade: template, forged diamond greatsword and ingot.
        ItemStack forged = Items.smith(steve, upgrade, forge("Sword.greatsword", DIAMOND_SWORD), ingot).getResult();
        assertEquals(NETHERITE_SWORD, forged.getType());
        assertEquals("Netherite Greatsword", plain(forged.getItemMeta().itemName()));
        // 9 on diamond becomes 9.5 on netherite; the great axe below likewise goes from 10.5 to
        // 11.
        assertEquals("damage=9.5 speed=-3", modifiers(forged));

        ItemStack named = forge("Axe.great_axe", DIAMOND_AXE);
        named.editMeta(meta -> meta.customName(Component.text("Chopper")));
        ItemStack upgraded = Items.smith(steve, upgrade, named, ingot).getResult();
        assertEquals("Chopper", plain(upgraded.getItemMeta().customName()));
        // With a custom name the item name stays the diamond one.
        assertEquals("Diamond Great Axe", plain(upgraded.getItemMeta().itemName()));
        assertEquals("damage=11 speed=-3.4", modifiers(upgraded));

        ItemStack plainSword = Items.smith(steve, upgrade, ItemStack.of(DIAMOND_SWORD), ingot).getResult();
        // An unforged sword upgrades to netherite's vanilla damage 7 and speed -2.4, with an empty
        // item name.
        assertEquals("damage=7 speed=-2.4", modifiers(plainSword));
        assertEquals(Component.empty(), plainSword.getItemMeta().itemName());
    }

    @Test
    void toolForgeriesGetHalvedIronToolRulesAndWeaponWear() throws ReflectiveOperationException
    {
        // The battle axe rule for blocks its tier cannot mine has no speed, and it disables
        // blocking for 10 seconds; the others set 0.2 on such blocks and disable nothing. Each
        // mines its own tag at 3.0 and wears 2 per block and 1 per hit.
        assertEquals("incorrect_for_iron_tool=null, mineable/axe=3.0 per block 2; 1 per hit, disables 10.0", extras(forge("Axe.battle_axe", DIAMOND_AXE)));
        assertEquals("incorrect_for_iron_tool=0.2, mineable/hoe=3.0 per block 2; 1 per hit, disables 0.0", extras(forge("Scythe.large_scythe", WOODEN_HOE)));
        ItemStack lance = forge("Shovel.lance", GOLDEN_SHOVEL);
        assertEquals("incorrect_for_iron_tool=0.2, mineable/shovel=3.0 per block 2; 1 per hit, disables 0.0", extras(lance));
        // The lance also swings with a STAB animation of duration 20.
        assertEquals("STAB 20", lance.getData(DataComponentTypes.SWING_ANIMATION).type() + " "
            + lance.getData(DataComponentTypes.SWING_ANIMATION).duration());
        assertEquals("incorrect_for_iron_tool=0.2, mineable/pickaxe=3.0 per block 2; 1 per hit, disables 0.0", extras(forge("Pickaxe.great_hammer", DIAMOND_PICKAXE)));
        // the pick keeps the tool rules of its own pickaxe
        assertEquals(extras(ItemStack.of(DIAMOND_PICKAXE)), extras(forge("Pickaxe.pick", DIAMOND_PICKAXE)));
    }

    @Test
    void shieldForgeriesSetBlockingAndKeepTheTotemLore() throws ReflectiveOperationException
    {
        // Heavy: anvil-place sound, 0.6 s delay, one reduction with factor 1.0 over 90°; short: no
        // delay and factor 0.85.
        assertEquals("minecraft:block.anvil.place 0.6 1.0, 1 x 0.0 1.0 90.0", blocks(forge("Shield.heavy_shield", SHIELD)));
        assertEquals("minecraft:block.iron.break 0.0 1.0, 1 x 0.0 0.85 90.0", blocks(forge("Shield.short_shield", SHIELD)));
        ItemStack totem = forge("Shield.spiked_shield", item("Totems.shield_totem"));
        List<String> lore = lore(totem);
        // The totem's own lore stays in front and the forgery appends six lines after it.
        assertEquals(lore(item("Totems.shield_totem")), lore.subList(0, lore.size() - 6));
        assertEquals("|0.5s Blocking Delay|100.0% Damage Reduction||Will reflect 25% of blocked damage|back onto melee attackers.",
            String.join("|", lore.subList(lore.size() - 6, lore.size())));
        // The totem's death protection survives the forging.
        assertTrue(totem.hasData(DataComponentTypes.DEATH_PROTECTION));
    }

    @Test
    void forgeriesYmlValuesAreClamped() throws Exception
    {
        // Every value here lies outside its range; the lore and components below show the bound
        // each one is clamped to.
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
        // A pierce range of 1.5 is raised to 3.0.
        assertEquals("piercing stab reaching 3.0 blocks", lore(forge("Shovel.lance", IRON_SHOVEL)).getLast());
        ItemStack heavy = forge("Shield.heavy_shield", SHIELD);
        // blockDelay 1.5 is lowered to 1.0 and damageReduction -0.2 raised to 0, both in the lore
        // and in BLOCKS_ATTACKS.
        assertEquals(List.of("1.0s Blocking Delay", "0.0% Damage Reduction"), lore(heavy).subList(0, 2));
        assertEquals("minecraft:block.anvil.place 1.0 1.0, 1 x 0.0 0.0 90.0", blocks(heavy));
        // Reflection -1.0 is raised to 0 %.
        assertEquals("Will reflect 0% of blocked damage", lore(forge("Shield.spiked_shield", SHIELD)).get(3));
        // Harpoon multipliers 0.5 and -1.0 become 1.0 and 0.0, and loyalty -3 becomes +0.
        assertEquals(List.of("", "When thrown deals 1.0x damage, flies", "at 0.0x speed and boosts loyalty by +0"),
            lore(forge("Trident.harpoon", TRIDENT)));
        // Hellfork's 0.5 becomes 1.0.
        assertEquals("Will deal 1.0x damage while being", lore(forge("Trident.hellfork", TRIDENT)).get(1));
    }

    static ItemStack book(Map<Enchantment, Integer> enchantments)
    {
        ItemStack book = ItemStack.of(ENCHANTED_BOOK);
        // Enchantments go into STORED_ENCHANTMENTS, as on a book, not onto the item itself.
        book.setData(DataComponentTypes.STORED_ENCHANTMENTS, ItemEnchantments.itemEnchantments(enchantments));
        return book;
    }

    static String anvil(PrepareAnvilEvent event)
    {
        ItemStack result = event.getResult();
        // "none" when the anvil offers nothing; otherwise enchantments sorted by name, the
        // result's stored penalty, the view's level cost and any custom name.
        return result == null ? "none" : result.getEnchantments().entrySet().stream()
            .map(entry -> entry.getKey().getKey().getKey() + " " + entry.getValue()).sorted().collect(Collectors.joining(", "))
            + "; penalty " + ((Repairable) result.getItemMeta()).getRepairCost() + ", cost " + event.getView().getRepairCost()
            + (result.getItemMeta().customName() == null ? "" : ", named " + plain(result.getItemMeta().customName()));
    }

    @Test
    void anvilAddsTheExtraEnchantmentsToForgedItems() throws ReflectiveOperationException
    {
        ItemStack scythe = forge("Scythe.large_scythe", IRON_HOE);
        // a book costs half of Sharpness' anvil cost (rounded up) per new level
        assertEquals("sharpness 3; penalty 1, cost 3", anvil(Items.anvil(steve, scythe, book(Map.of(Enchantment.SHARPNESS, 3)), "")));
        ItemStack lance = forge("Shovel.lance", IRON_SHOVEL);
        // Prior penalty 3 becomes 2 × 3 + 1 = 7 in the result.
        lance.editMeta(meta -> ((Repairable) meta).setRepairCost(3));
        assertEquals("sharpness 2, smite 4; penalty 7, cost 6, named Pike",
            anvil(Items.anvil(steve, lance, book(Map.of(Enchantment.SHARPNESS, 2, Enchantment.SMITE, 4)), "Pike")));
        ItemStack shovel = ItemStack.of(IRON_SHOVEL);
        shovel.addUnsafeEnchantment(Enchantment.BANE_OF_ARTHROPODS, 3);
        // A shovel carrying Bane of Arthropods serves as the second item like a book; the lance's
        // penalty 3 again yields 7.
        assertEquals("bane_of_arthropods 3; penalty 7, cost 3", anvil(Items.anvil(steve, lance, shovel, "")));
        // Both pickaxe forgeries take Breach 2 but not the Sharpness on the same book, at a cost
        // of 2.
        for (String pickaxe : List.of("Pickaxe.great_hammer", "Pickaxe.pick"))
            assertEquals("breach 2; penalty 1, cost 2", anvil(Items.anvil(steve, forge(pickaxe, ItemStack.of(IRON_PICKAXE)),
                book(Map.of(Enchantment.BREACH, 2, Enchantment.SHARPNESS, 2)), "")));
    }

    @Test
    void anvilSkipsOtherItemsAndConflictingEnchantments() throws ReflectiveOperationException
    {
        ItemStack sharpBook = book(Map.of(Enchantment.SHARPNESS, 4));
        // A plain hoe gets nothing from the book.
        assertNull(Items.anvil(steve, ItemStack.of(IRON_HOE), sharpBook, "").getResult());
        // Nor does a sword forgery.
        assertNull(Items.anvil(steve, forge("Sword.dagger", IRON_SWORD), sharpBook, "").getResult());
        ItemStack scythe = forge("Scythe.chain_scythe", IRON_HOE);
        ItemStack otherHoe = ItemStack.of(DIAMOND_HOE);
        otherHoe.addUnsafeEnchantment(Enchantment.SHARPNESS, 4);
        // A diamond hoe carrying Sharpness is refused as the second item.
        assertNull(Items.anvil(steve, scythe, otherHoe, "").getResult());
        // Smite conflicts with Sharpness
        scythe.addUnsafeEnchantment(Enchantment.SMITE, 1);
        assertNull(Items.anvil(steve, scythe, sharpBook, "").getResult());
    }

    @Test
    void anvilRaisesAnExtraEnchantmentTheItemHas() throws ReflectiveOperationException
    {
        ItemStack lance = forge("Shovel.heavy_lance", GOLDEN_SHOVEL);
        lance.addUnsafeEnchantment(Enchantment.SMITE, 2);
        // equal levels merge one higher, a higher level replaces the item's, a lower one is refused
        assertEquals("smite 3; penalty 1, cost 3", anvil(Items.anvil(steve, lance, book(Map.of(Enchantment.SMITE, 2)), "")));
        assertEquals("smite 4; penalty 1, cost 4", anvil(Items.anvil(steve, lance, book(Map.of(Enchantment.SMITE, 4)), "")));
        assertNull(Items.anvil(steve, lance, book(Map.of(Enchantment.SMITE, 1)), "").getResult());
    }
}
