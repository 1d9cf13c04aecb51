/*
 * Checks that a player's inventory is refreshed on join against the item templates and settings
 * loaded by the latest restart. rejoinWith writes forgeries.yml, restarts with the given
 * items.yml, joins a player, fills slots from 0 in argument order, then quits and joins again so
 * the join-time update runs on those stacks. rejoin does only the quit-and-join step and returns
 * the new Player, which callers must use from then on. Expected values come from item(...) after
 * the restart, so they follow whatever settings that restart loaded.
 */
package at.elvelin.medievalPlus;

import io.papermc.paper.datacomponent.DataComponentTypes;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Items;
import standin.Recorder;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static at.elvelin.medievalPlus.GuideMenuTest.plain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * When a player joins, the items in the inventory are brought up to date with the templates
 * and settings of this server run.
 */
class ItemUpdateJoinTest extends ServerTest
{
    /** Restarts with the two settings files, then Steve joins with the items and joins again. */
    Player rejoinWith(String forgeries, String items, ItemStack... contents) throws Exception
    {
        // forgeries.yml is written before restartWith so it is already in place when the restarted
        // plug-in reads its settings.
        Files.writeString(plugin.getDataFolder().toPath().resolve("forgeries.yml"), forgeries);
        restartWith("items.yml", items);
        Player steve = join("Steve");
        // Slot n gets the nth stack, which is how the assertions find each item again with
        // getItem(n).
        for (int slot = 0; slot < contents.length; slot++)
            steve.getInventory().setItem(slot, contents[slot]);
        // The update under test happens on this second join, not the first, so the items are
        // already in the inventory when it runs.
        return rejoin(steve);
    }

    Player rejoin(Player player)
    {
        Entities.quit(player);
        return join(player.getName());
    }

    static List<String> lore(ItemStack item)
    {
        // Lore is reduced to plain strings so comparisons ignore formatting; the item must carry
        // lore, since lore() gives null when there is none.
        return item.getItemMeta().lore().stream().map(GuideMenuTest::plain).toList();
    }

    /** The template's item renamed at the anvil by Alex. */
    ItemStack renamed(String id, String name) throws ReflectiveOperationException
    {
        // Needs a joined player with this exact name, so each test joins that player before
        // calling this; the anvil's second slot stays empty and only the name changes.
        return Items.anvil(Entities.playerExact("Alex"), item(id), ItemStack.empty(), name).getResult();
    }

    @Test
    void joinBringsTemplateItemsUpToDate() throws Exception
    {
        // add(4) raises the template's single dagger to 5, the amount expected after the update.
        ItemStack daggers = item("forgeries.Sword.dagger").add(4);
        ItemStack totem = item("Totems.hunters_totem");
        // a forged Shield of Undying carries both keys; being forged, it is only ever stripped
        ItemStack forgedTotem = Items.smith(join("Alex"), item("forgeries.Shield.heavy_shield"), item("Totems.shield_totem"), ItemStack.empty()).getResult();
        // an enchanted, renamed and worn Shield of Undying with an older description
        ItemStack aegis = renamed("Totems.shield_totem", "Aegis of Tarth");
        aegis.addUnsafeEnchantment(Enchantment.UNBREAKING, 3);
        aegis.addUnsafeEnchantment(Enchantment.MENDING, 1);
        aegis.editMeta(meta -> ((Repairable) meta).setRepairCost(3));
        aegis.lore(List.of(Component.text("An older description")));
        aegis.damage(120, Entities.playerExact("Alex"));
        // Both settings change the dagger and the hunter's totem, so their templates after the
        // restart no longer match the stacks built before it. The bread has no template and must
        // come back unchanged.
        Player steve = rejoinWith("Forgeries:\n  Sword:\n    dagger:\n      attributes:\n        attack_damage: -3.0\n",
            "Items:\n  Totems:\n    hunters_totem:\n      effects:\n        speedDuration: 100\n",
            daggers, totem, ItemStack.of(Material.BREAD, 7), forgedTotem, aegis);

        ItemStack newDaggers = steve.getInventory().getItem(0);
        // The updated daggers match the new template, not the old stack, and keep their amount of
        // 5.
        assertTrue(newDaggers.isSimilar(item("forgeries.Sword.dagger")));
        assertFalse(newDaggers.isSimilar(daggers));
        assertEquals(5, newDaggers.getAmount());
        // The configured -3.0 attack damage shows up in the lore as "-3 Attack Damage".
        assertTrue(lore(newDaggers).contains("-3 Attack Damage"), lore(newDaggers).toString());
        ItemStack newTotem = steve.getInventory().getItem(1);
        assertTrue(newTotem.isSimilar(item("Totems.hunters_totem")));
        assertFalse(newTotem.isSimilar(totem));
        assertEquals(ItemStack.of(Material.BREAD, 7), steve.getInventory().getItem(2));
        // This checks the input stack, not the result: it proves the stack carries both keys, so
        // the equality that follows shows a forged item is not rebuilt as a template item.
        assertTrue(forgedTotem.getPersistentDataContainer().has(new NamespacedKey("medievalplus", "custom_item"))
            && forgedTotem.getPersistentDataContainer().has(new NamespacedKey("medievalplus", "applied_forgery")));
        assertEquals(forgedTotem, steve.getInventory().getItem(3));

        ItemStack newAegis = steve.getInventory().getItem(4);
        ItemStack shield = item("Totems.shield_totem");
        // From the template the shield takes its current lore and death protection, replacing the
        // older description.
        assertEquals(lore(shield), lore(newAegis));
        assertEquals(shield.getData(DataComponentTypes.DEATH_PROTECTION), newAegis.getData(DataComponentTypes.DEATH_PROTECTION));
        // Enchantments, custom name, damage and repair cost all come from the old stack and
        // survive the update.
        assertEquals(Map.of(Enchantment.UNBREAKING, 3, Enchantment.MENDING, 1), newAegis.getEnchantments());
        assertEquals("Aegis of Tarth", plain(newAegis.getItemMeta().customName()));
        assertEquals(120, newAegis.getData(DataComponentTypes.DAMAGE));
        assertEquals(3, ((Repairable) newAegis.getItemMeta()).getRepairCost());
    }

    @Test
    void disabledForgeryIsStrippedOnceAndDisabledTotemTurnsPlain() throws Exception
    {
        Player steve = join("Steve");
        join("Alex");
        // Smithing the dagger forgery onto a plain iron sword gives a stack with attribute
        // modifiers, so their absence later shows it was stripped.
        ItemStack sword = Items.smith(steve, item("forgeries.Sword.dagger"), ItemStack.of(Material.IRON_SWORD), ItemStack.empty()).getResult();
        assertTrue(sword.getItemMeta().hasAttributeModifiers());
        ItemStack oldTotem = item("Totems.hunters_totem");
        oldTotem.lore(List.of(Component.text("An older description")));
        // the renamed totem comes first: the slots after it are updated as well
        steve = rejoinWith("Forgeries:\n  Sword:\n    dagger:\n      enabled: false\n",
            "Items:\n  Totems:\n    wooden_totem:\n      enabled: false\n", renamed("Totems.wooden_totem", "Lucky charm"),
            sword, item("Totems.wooden_totem"), oldTotem);

        ItemStack charm = steve.getInventory().getItem(0);
        assertEquals("Lucky charm", plain(charm.getItemMeta().customName()));
        assertFalse(charm.getItemMeta().customName().hasDecoration(TextDecoration.STRIKETHROUGH));
        // The hunter's totem is still enabled, so its older lore is replaced by the current
        // template's.
        assertEquals(lore(item("Totems.hunters_totem")), lore(steve.getInventory().getItem(3)));

        ItemStack stripped = steve.getInventory().getItem(1);
        // Stripping keeps the base material, removes the modifiers and lore, and records the
        // forgery id under legacy_stripped while applied_forgery stays on the item.
        assertEquals(Material.IRON_SWORD, stripped.getType());
        assertFalse(stripped.getItemMeta().hasAttributeModifiers());
        assertNull(stripped.getItemMeta().lore());
        assertEquals("forgeries.Sword.dagger", stripped.getPersistentDataContainer().get(new NamespacedKey("medievalplus", "legacy_stripped"), PersistentDataType.STRING));
        assertTrue(stripped.getPersistentDataContainer().has(new NamespacedKey("medievalplus", "applied_forgery")));

        ItemStack totem = steve.getInventory().getItem(2);
        // Only the totem without a custom name gets a struck-through name; the renamed one keeps
        // its name undecorated.
        assertTrue(totem.getItemMeta().customName().hasDecoration(TextDecoration.STRIKETHROUGH));
        for (ItemStack converted : List.of(charm, totem))
        {
            // Both disabled totems end up with the same fixed lore, the plain vanilla totem's
            // death protection and glint turned off.
            assertEquals(List.of("This totem has been deactivated and", "now functions like a normal one."), lore(converted));
            assertEquals(ItemStack.of(Material.TOTEM_OF_UNDYING).getData(DataComponentTypes.DEATH_PROTECTION), converted.getData(DataComponentTypes.DEATH_PROTECTION));
            assertEquals(false, converted.getItemMeta().getEnchantmentGlintOverride());
        }

        // the next join leaves both as they are: the sword keeps what was written on it since
        stripped.editMeta(meta -> meta.lore(List.of(Component.text("Old friend"))));
        steve.getInventory().setItem(1, stripped);
        steve = rejoin(steve);
        // Exact equality shows the second join neither strips the sword again nor removes the lore
        // added after the first stripping.
        assertEquals(stripped, steve.getInventory().getItem(1));
        assertEquals(totem, steve.getInventory().getItem(2));
        // Neither join may log a SEVERE line.
        assertEquals(List.of(), Recorder.lines("log").stream().filter(line -> line.contains("SEVERE")).toList());
    }
}
