/*
 * Tests the two menu commands by having a player and then the console run each one. Steve's open
 * view is then read through Host, and the console's chat lines through messages. The item viewer
 * test checks every slot of the 36-slot top inventory against the TEMPLATES order, then clicks
 * three raw slots and confirms nothing moved. The guide test checks the 27-slot gold-titled
 * inventory, the removed boss bar, the stored tutorial value and a single celebrate sound.
 */
package at.elvelin.medievalPlus;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.InventoryImpl;
import standin.Recorder;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * /itemviewer and /mpguide open their menus for the player who types them; /mpguide
 * also completes the tutorial. The console is told that only players can.
 */
class CommandMenuTest extends ServerTest
{
    /** The registry order: the templates' service file, then the lances of CustomItemTemplate. */
    static final String TEMPLATES = "forgeries.Axe.battle_axe forgeries.Axe.great_axe forgeries.Axe.hand_axe "
        + "forgeries.Scythe.large_scythe forgeries.Pickaxe.great_hammer forgeries.Pickaxe.pick forgeries.Shield.heavy_shield "
        + "forgeries.Shield.short_shield forgeries.Shield.spiked_shield forgeries.Sword.dagger forgeries.Sword.greatsword "
        + "forgeries.Sword.katana forgeries.Sword.longsword forgeries.Sword.saber forgeries.Trident.harpoon "
        + "forgeries.Trident.hellfork Hooves.copper_hooves Hooves.diamond_hooves Hooves.iron_hooves Hooves.netherite_hooves "
        + "silence_shrieker Totems.chorus_totem Totems.cleansing_totem Totems.enchanted_totem Totems.hunters_totem "
        + "Totems.joker_totem Totems.shield_totem Totems.wind_charged_totem Totems.wooden_totem forgeries.Shovel.heavy_lance "
        + "forgeries.Shovel.lance forgeries.Shovel.short_lance";

    @Test
    void itemViewerShowsEveryTemplate() throws Exception
    {
        Player steve = join("Steve");
        // Slot 9 is the first storage slot above the hotbar; with the 36-slot top inventory open
        // it becomes raw slot 36, so the click there tests the player's own items.
        steve.getInventory().setItem(9, ItemStack.of(Material.DIAMOND, 5));
        run(steve, "itemviewer");
        // The console runs the same command only so that its refusal can be checked at the end of
        // the test.
        console("itemviewer");

        Inventory top = Host.openView(steve).getTopInventory();
        assertEquals("Custom Item Overview", PlainTextComponentSerializer.plainText().serialize(((InventoryImpl) top).title()));
        assertEquals(36, top.getSize());
        // TEMPLATES splits into 32 ids, so slots 0 to 31 must hold them in that order and slots 32
        // to 35 the black glass fill.
        String[] ids = TEMPLATES.split(" ");
        for (int slot = 0; slot < 36; slot++)
        {
            ItemStack shown = top.getItem(slot);
            if (slot < ids.length)
            {
                assertEquals(ids[slot], shown.getPersistentDataContainer().get(new NamespacedKey("medievalplus", "custom_item"), PersistentDataType.STRING));
                // isSimilar compares type and meta but not amount, so the shown item must equal
                // the one item(id) builds apart from its stack size.
                assertTrue(shown.isSimilar(item(ids[slot])), ids[slot]);
            }
            else
                assertEquals(Material.BLACK_STAINED_GLASS_PANE, shown.getType());
        }
        assertEquals(List.of("Only players can open the item viewer."), messages("CONSOLE"));

        // clicks on a template, the fill and the player's own slot 9 (raw slot 36) take nothing out
        for (int raw : new int[] {0, 35, 36})
            assertTrue(Host.click(steve, raw).isCancelled(), "raw slot " + raw);
        // After the three cancelled clicks the template, the fill and the five diamonds are
        // unchanged, and assertSame shows the viewer was not closed and reopened.
        assertTrue(top.getItem(0).isSimilar(item(ids[0])));
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, top.getItem(35).getType());
        assertEquals(ItemStack.of(Material.DIAMOND, 5), steve.getInventory().getItem(9));
        assertSame(top, Host.openView(steve).getTopInventory());
    }

    @Test
    void mpGuideOpensTheGuideAndCompletesTheTutorial()
    {
        Player steve = join("Steve");
        // Joining gives Steve exactly one boss bar; running the guide must remove it, as the empty
        // list below checks.
        assertEquals(1, Host.bossBars(steve).size());
        // The recorder is cleared so that the sound count below sees only what the two commands
        // produce, not the join.
        Recorder.clear();
        run(steve, "mpguide");
        console("mpguide");

        Inventory top = Host.openView(steve).getTopInventory();
        assertEquals("Mp Guide", PlainTextComponentSerializer.plainText().serialize(((InventoryImpl) top).title()));
        // The plain-text check drops colour, so the gold colour of the title is checked
        // separately.
        assertEquals(NamedTextColor.GOLD, ((InventoryImpl) top).title().color());
        assertEquals(27, top.getSize());
        assertEquals(Material.SMITHING_TABLE, top.getItem(10).getType());
        assertEquals(List.of(), Host.bossBars(steve));
        assertEquals("1.0.0", steve.getPersistentDataContainer().get(new NamespacedKey("medievalplus", "tutorial"), PersistentDataType.STRING));
        // Exactly one celebrate sound is expected: Steve's run plays it and the console's refused
        // run plays none.
        assertEquals(1, sounds().stream().filter(line -> line.startsWith("minecraft:entity.villager.celebrate")).count());
        assertEquals(List.of("Only players can open the MP Guide."), messages("CONSOLE"));
    }
}
