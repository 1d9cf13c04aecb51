/*
 * Drives the MP Guide menu on a test server through one joined player: each test runs the mpguide
 * command, clicks raw slots through Host and reads back the top inventory's tile names, lore and
 * materials, plus the sounds the player heard. open, click and top share the steve field, so the
 * first open joins Steve and later calls in the same test reuse him. The helpers turn inventories
 * into strings that can be compared: tiles lists every slot not holding a glass pane, and lore
 * flattens an item's lore to plain text. Some tests rewrite the plugin's YAML files and restart
 * the server before opening, to see how disabled entries change the pages.
 */
package at.elvelin.medievalPlus;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.InventoryImpl;
import standin.Recorder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The MP Guide menu, its four pages, the back button and the forgery guide's paging,
 * clicked by a player; every click is cancelled, so no item moves.
 */
class GuideMenuTest extends ServerTest
{
    /**
     * Prefix of a chicken egg sound as heard() formats it, key then volume 1.0; tests append the
     * pitch, 1.0 for paging and 0.8 for the back button.
     */
    static final String EGG = "minecraft:entity.chicken.egg 1.0 ";
    /**
     * Null until the first open, then kept, so backButtonReopensTheGuide reruns the command four
     * times for the same player instead of joining again.
     */
    Player steve;

    /** Joins Steve, opens the MP Guide with /mpguide and, for tile > 0, clicks that tile. */
    Inventory open(int tile)
    {
        steve = steve == null ? join("Steve") : steve;
        run(steve, "mpguide");
        // Cleared after the command, so heard() reports only what the later clicks play;
        // guideShowsFourTiles expects an empty list because of this.
        Recorder.clear();
        // A tile of 0 means no click; slot 0 itself is clicked separately through click.
        return tile > 0 ? click(tile) : top();
    }

    Inventory top()
    {
        // Reads the open view on each call, so after a click that opens another menu it returns
        // the new inventory, while assertSame shows when the same one stayed.
        return Host.openView(steve).getTopInventory();
    }

    /** Clicks the raw slot, which must be cancelled, and gives the top inventory open after it. */
    Inventory click(int rawSlot)
    {
        // Every click in the guide, on fill panes and on the player's own inventory too, must come
        // back cancelled; the message names the slot that failed.
        assertTrue(Host.click(steve, rawSlot).isCancelled(), "click on " + rawSlot);
        return top();
    }

    static String plain(net.kyori.adventure.text.Component text)
    {
        return PlainTextComponentSerializer.plainText().serialize(text);
    }

    /** Every slot that holds no glass pane, as "slot name", joined by "; ". */
    static String tiles(Inventory inventory)
    {
        // Filtering on the GLASS_PANE suffix drops black fill panes, coloured dividers and plain
        // glass panes alike, so the string names only real tiles, for example "10 Forgery
        // Upgrades; 12 Special Items & Upgrades; ...".
        return IntStream.range(0, inventory.getSize()).filter(slot -> !inventory.getItem(slot).getType().name().endsWith("GLASS_PANE"))
            .mapToObj(slot -> slot + " " + plain(inventory.getItem(slot).effectiveName())).collect(Collectors.joining("; "));
    }

    static List<String> lore(Inventory inventory, int slot)
    {
        // lore() is read straight from the meta, so this helper suits only slots whose item
        // carries lore.
        return inventory.getItem(slot).getItemMeta().lore().stream().map(GuideMenuTest::plain).toList();
    }

    static void assertPage(Inventory page, int size, String tiles)
    {
        // The main guide and every sub-page share the gold "Mp Guide" title; the cast reaches a
        // title that the Inventory interface does not expose.
        assertEquals("Mp Guide", plain(((InventoryImpl) page).title()));
        assertEquals(NamedTextColor.GOLD, ((InventoryImpl) page).title().color());
        assertEquals(size, page.getSize());
        assertEquals(tiles, tiles(page));
    }

    /** The sounds Steve heard, as "key volume pitch". */
    static List<String> heard()
    {
        return CommandTriggerEventTest.heard("Steve");
    }

    @Test
    void guideShowsFourTiles()
    {
        Inventory guide = open(0);

        assertPage(guide, 27, "10 Forgery Upgrades; 12 Special Items & Upgrades; 14 Random Events; 16 Mob Evolutions");
        assertEquals(List.of(Material.SMITHING_TABLE, Material.TOTEM_OF_UNDYING, Material.WANDERING_TRADER_SPAWN_EGG, Material.ZOMBIE_SPAWN_EGG),
            IntStream.of(10, 12, 14, 16).mapToObj(slot -> guide.getItem(slot).getType()).toList());
        assertEquals(NamedTextColor.YELLOW, guide.getItem(10).getItemMeta().itemName().color());
        assertTrue(guide.getItem(16).getItemMeta().itemName().hasDecoration(TextDecoration.BOLD));
        assertEquals(List.of("Mix up the stats of your weapons", "using Forging Templates", "inside the Smithing Table"), lore(guide, 10));
        assertEquals(List.of("Bring power to your horses", "or acquire new special items"), lore(guide, 12));
        assertEquals(List.of("Encounter various events", "during your journey "), lore(guide, 14));
        assertEquals(List.of("Monsters using forgeries ", "appear in your world!"), lore(guide, 16));
        // 27 slots minus the four tiles leaves 23, so every other slot is a black pane.
        assertEquals(23, IntStream.range(0, 27).filter(slot -> guide.getItem(slot).getType() == Material.BLACK_STAINED_GLASS_PANE).count());

        // a fill slot and the player's own inventory below do nothing
        steve.getInventory().setItem(0, ItemStack.of(Material.BREAD, 3));
        // Slot 0 is a fill pane; raw slot 54 lies past the 27 top slots and the 27 main inventory
        // slots, on the first hotbar slot where the bread sits, so the cancelled click must leave
        // 3 bread in place.
        assertSame(guide, click(0));
        assertSame(guide, click(27 + 27));
        assertEquals(ItemStack.of(Material.BREAD, 3), steve.getInventory().getItem(0));
        assertEquals(List.of(), heard());
    }

    @Test
    void forgeryTileOpensTheForgeryGuide() throws Exception
    {
        Inventory page = open(10);

        // Opening the forgery page plays an anvil sound at volume 0.75 and pitch 1.75.
        assertEquals(List.of("minecraft:block.anvil.place 0.75 1.75"), heard());
        // One row per weapon group, with the group icon in column 0 and its templates from column
        // 2: Sword at 9 with five templates at 11 to 15, Axe at 18, Pickaxe at 27, Scythe at 36;
        // Next Page at 53 because more groups remain.
        assertPage(page, 54, "4 Forgery Upgrades; 8 Back; 9 Sword; 11 Dagger Forging Template; 12 Greatsword Forging Template; "
            + "13 Katana Forging Template; 14 Longsword Forging Template; 15 Saber Forging Template; 18 Axe; 20 Battle Axe Forging Template; "
            + "21 Great Axe Forging Template; 22 Hand Axe Forging Template; 27 Pickaxe; 29 Great Hammer Forging Template; "
            + "30 Pick Forging Template; 36 Scythe; 38 Chain Scythe Forging Template; 39 Large Scythe Forging Template; 53 Next Page");
        assertEquals(Material.IRON_SWORD, page.getItem(9).getType());
        // The slot between a group icon and its templates is light blue; slot 16, after the last
        // Sword template, is light gray.
        assertEquals(Material.LIGHT_BLUE_STAINED_GLASS_PANE, page.getItem(10).getType());
        assertEquals(Material.LIGHT_GRAY_STAINED_GLASS_PANE, page.getItem(16).getType());
        assertEquals(List.of("Changes tool into a weapon", "", "Additional enchantments: ", " Breach"), lore(page, 27));
        List<String> dagger = lore(page, 11);
        // Guide lore is the template's own lore followed by three lines: a blank, "Obtained from:"
        // and the sources.
        assertEquals(List.of("", "Obtained from:", " Wandering Smith, Thief Patrol"), dagger.subList(dagger.size() - 3, dagger.size()));
        // Compared with the real dagger template, the guide keeps its lore length exactly and adds
        // only the three source lines.
        assertEquals(item("forgeries.Sword.dagger").getItemMeta().lore().size(), dagger.size() - 3);
    }

    @Test
    void forgeryGuideWithFourGroupsHasOnePageOfSixRows() throws Exception
    {
        // Builds a forgeries.yml with four groups whose entries all have enabled set to false.
        StringBuilder forgeries = new StringBuilder("Forgeries:\n");
        for (String group : List.of("Scythe chain_scythe large_scythe",
            "Shield heavy_shield short_shield spiked_shield", "Shovel heavy_lance lance short_lance", "Trident harpoon hellfork"))
        {
            String[] ids = group.split(" ");
            forgeries.append("  ").append(ids[0]).append(":\n");
            for (int i = 1; i < ids.length; i++)
                forgeries.append("    ").append(ids[i]).append(":\n      enabled: false\n");
        }
        restartWith("forgeries.yml", forgeries.toString());
        Inventory page = open(10);

        // Expected with that file: Sword, Axe and Pickaxe remain, row 36 shows a Default group
        // with one Default template, and slot 53 stays empty, so everything fits on one page.
        assertPage(page, 54, "4 Forgery Upgrades; 8 Back; 9 Sword; 11 Dagger Forging Template; 12 Greatsword Forging Template; "
            + "13 Katana Forging Template; 14 Longsword Forging Template; 15 Saber Forging Template; 18 Axe; 20 Battle Axe Forging Template; "
            + "21 Great Axe Forging Template; 22 Hand Axe Forging Template; 27 Pickaxe; 29 Great Hammer Forging Template; "
            + "30 Pick Forging Template; 36 Default; 38 Default Forging Template");
    }

    @Test
    void forgeryGuidePages()
    {
        Inventory page = open(10);
        // Drops the anvil sound of the tile click, so only paging sounds are counted below.
        Recorder.clear();

        // no page before the first
        click(45);
        // Clicking 45 with no previous page leaves the black fill pane there and plays nothing.
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, page.getItem(45).getType());
        click(53);
        // Paging refills the same inventory instead of opening a new one, so the earlier page
        // reference now shows page two.
        assertSame(page, top());
        assertEquals("4 Forgery Upgrades; 8 Back; 9 Shield; 11 Heavy Shield Forging Template; 12 Short Shield Forging Template; "
            + "13 Spiked Shield Forging Template; 18 Shovel; 20 Heavy Lance Forging Template; 21 Lance Forging Template; "
            + "22 Short Lance Forging Template; 27 Trident; 29 Harpoon Forging Template; 30 Hellfork Forging Template; 36 Default; "
            + "38 Default Forging Template; 45 Previous Page", tiles(page));
        // no page after the last
        click(53);
        // A single egg sound: Next Page played it, while the extra click on 53 past the last page
        // stayed silent.
        assertEquals(List.of(EGG + "1.0"), heard());
        click(45);
        assertEquals(List.of(EGG + "1.0", EGG + "1.0"), heard());
        // Index 2, after "4 Forgery Upgrades" and "8 Back", is the first group, so Previous Page
        // went back to Sword.
        assertEquals("9 Sword", tiles(page).split("; ")[2]);
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, page.getItem(45).getType());
        assertEquals("Next Page", plain(page.getItem(53).effectiveName()));
    }

    @Test
    void utilityTileOpensTheUtilityGuide()
    {
        Inventory page = open(12);

        // The utility tile plays the horse saddle sound at volume and pitch 1.0.
        assertEquals(List.of("minecraft:entity.horse.saddle 1.0 1.0"), heard());
        assertPage(page, 45, "4 Special Items & Upgrades; 8 Back; 9 Hoof Plates; 11 Copper Hoof Plates; 12 Iron Hoof Plates; "
            + "13 Diamond Hoof Plates; 14 Netherite Hoof Plates; 18 Special Totems; 20 Chorus Totem of Undying; "
            + "21 Cleansing Totem of Undying; 22 Enchanted Totem of Undying; 23 Hunter's Totem of Undying; 24 Joker's Totem of Undying; "
            + "25 Shield of Undying; 26 Wind Charged Totem of Undying; 29 Wooden Totem; 36 Unique Items; 38 Silence Shrieker");
        // Row dividers differ in colour: orange for hoof plates, lime for totems, yellow for
        // unique items; slot 30, after the single Wooden Totem, is a plain glass pane.
        assertEquals(List.of(Material.ORANGE_STAINED_GLASS_PANE, Material.LIME_STAINED_GLASS_PANE, Material.LIME_STAINED_GLASS_PANE,
            Material.YELLOW_STAINED_GLASS_PANE, Material.GLASS_PANE),
            IntStream.of(10, 19, 28, 37, 30).mapToObj(slot -> page.getItem(slot).getType()).toList());
        assertEquals(List.of("Can be applied to horses via key.use", "to increase their speed.", "Remove them with shears"), lore(page, 9));
        // Copper Hoof Plates carry no lore of their own, so only the three source lines show.
        assertEquals(List.of("", "Obtained from:", " Horse Merchant"), lore(page, 11));
        List<String> shrieker = lore(page, 38);
        assertEquals(List.of("", "Obtained from:", " Silence Rattler"), shrieker.subList(shrieker.size() - 3, shrieker.size()));
    }

    @Test
    void eventTileOpensTheEventGuide()
    {
        Inventory page = open(14);

        assertEquals(List.of("minecraft:entity.wandering_trader.yes 0.75 0.85"), heard());
        assertPage(page, 36, "4 Random Events; 8 Back; 9 Merchant; 11 Horse Merchant; 12 Traveling Druid; 13 Wandering Smith; "
            + "18 Mob Wave; 20 Evil Knight Raid; 21 Silence Rattler; 22 Thief Patrol; 27 Nether; 29 Centurion Patrol");
        // Each event row uses its own icon and divider colour: lime for merchants, red for mob
        // waves and for the Nether row.
        assertEquals(List.of(Material.WANDERING_TRADER_SPAWN_EGG, Material.LIME_STAINED_GLASS_PANE, Material.VINDICATOR_SPAWN_EGG,
            Material.RED_STAINED_GLASS_PANE, Material.BLAZE_ROD, Material.RED_STAINED_GLASS_PANE),
            IntStream.of(9, 10, 18, 19, 27, 28).mapToObj(slot -> page.getItem(slot).getType()).toList());
        assertEquals(List.of("A bunch of thieves equipped with daggers.", "Carry bundles of stolen loot."), lore(page, 22));
    }

    @Test
    void mobTileOpensTheMobGuide()
    {
        Inventory page = open(16);

        assertEquals(List.of("minecraft:entity.zombie.ambient 0.75 0.85"), heard());
        // 27 slots with 16 mobs at slots 9 to 24, each shown as a player head.
        assertPage(page, 27, "4 Mob Evolutions; 8 Back; 9 Piglin Smith; 10 Undead Farmer; 11 Undead Knight; 12 Wither Reaper; "
            + "13 Forest Guardian; 14 Forest Spirit; 15 Katana Smith; 16 Undead Samurai; 17 Deep Sea Drowned; 18 Dry Ocean Piglin; "
            + "19 Forest Hunter; 20 Piglin Gladiator; 21 Pigmen Gladiator; 22 Drowned Pirate; 23 Heavy Knight; 24 Miner Zombie");
        assertEquals(Material.PLAYER_HEAD, page.getItem(9).getType());
        assertEquals(Material.GLASS_PANE, page.getItem(26).getType());
        // The first lore line gives the spawn chance with one decimal and its place, for example
        // 60.0% below height 45, before the mob's description.
        assertEquals(List.of("60.0% spawn chance below height 45", "A sturdy drowned of deep waters carrying", "a mighty harpoon."), lore(page, 17));
        assertEquals("100.0% spawn chance around shipwreck", lore(page, 22).getFirst());
        assertEquals("10.0% spawn chance in dark_forest", lore(page, 13).getFirst());
    }

    @Test
    void backButtonReopensTheGuide()
    {
        for (int tile : new int[] {10, 12, 14, 16})
        {
            Inventory guide = open(0);
            Inventory page = click(tile);
            // Each tile opens its own inventory rather than refilling the guide.
            assertNotSame(guide, page);
            Recorder.clear();
            Inventory back = click(8);
            // Back builds a fresh guide instead of returning the earlier one, yet it has the same
            // four tiles.
            assertNotSame(guide, back);
            assertPage(back, 27, "10 Forgery Upgrades; 12 Special Items & Upgrades; 14 Random Events; 16 Mob Evolutions");
            // The back button plays the egg sound at pitch 0.8.
            assertEquals(List.of(EGG + "0.8"), heard(), "back from " + tile);
        }
    }

    @Test
    void emptyCategoriesKeepDisabledTiles() throws Exception
    {
        // events.yml and mobs.yml are written in place, then restartWith writes items.yml and
        // restarts, so the one restart reads all three files.
        Path data = serverDir.resolve("plugins").resolve("MedievalPlus");
        for (String file : List.of("events.yml", "mobs.yml"))
            Files.writeString(data.resolve(file), read(file).replace("enabled: true", "enabled: false"));
        restartWith("items.yml", read("items.yml").replace("enabled: true", "enabled: false"));
        Inventory guide = open(0);

        assertEquals(List.of("✖ All Utility Upgrades are disabled"), lore(guide, 12));
        assertEquals(List.of("✖ All Events are disabled"), lore(guide, 14));
        assertEquals(List.of("✖ All Mob Evolutions are disabled"), lore(guide, 16));
        for (int tile : new int[] {12, 14, 16})
            assertSame(guide, click(tile));
        assertEquals(List.of(), heard());

        // the forgeries are still enabled, but no event or mob is left to give them
        Inventory forgeries = click(10);
        // The forgery tile's lore is unchanged, since the forgeries themselves are still enabled.
        assertEquals(List.of("Mix up the stats of your weapons", "using Forging Templates", "inside the Smithing Table"), lore(guide, 10));
        List<String> dagger = lore(forgeries, 11);
        // The dagger's sources were Wandering Smith and Thief Patrol, both now disabled, so the
        // trailing lines read "All sources have been disabled" with no blank line before "Obtained
        // from:".
        assertEquals(List.of("Obtained from:", " All sources have been disabled"), dagger.subList(dagger.size() - 2, dagger.size()));
    }
}
