/*
 * Starts the plug-in and checks it is enabled, that events.yml, mobs.yml, forgeries.yml and
 * items.yml hold the expected entries, and that each of its three commands has an executor. keys
 * reads a file back from the data folder and returns its nested paths, so each forgery or item
 * shows up as a path ending in ".enabled".
 */
package at.elvelin.medievalPlus;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The plug-in loads from its plugin.yml on the stand-in server, enables, and writes its
 * config files with every event, evo, forgery and item.
 */
class PluginEnableTest extends ServerTest
{
    private Set<String> keys(String file, String section)
    {
        // Deep keys list every nested path, so "Sword", "Sword.dagger" and "Sword.dagger.enabled"
        // are all returned for a forgery.
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), file)).getKeys(section, true);
    }

    @Test
    void enablesAndWritesEveryConfig()
    {
        assertTrue(plugin.isEnabled());
        // Exact equality: each event has only an enabled flag, and any extra event or setting
        // fails this check.
        assertEquals(Set.of("horse_merchant_event", "traveling_druid_event", "wandering_smith_event", "thief_event",
                "evil_knight_raid_event", "silence_rattler_event", "centurion_patrol_event",
                "horse_merchant_event.enabled", "traveling_druid_event.enabled", "wandering_smith_event.enabled",
                "thief_event.enabled", "evil_knight_raid_event.enabled", "silence_rattler_event.enabled",
                "centurion_patrol_event.enabled"), keys("events.yml", "Events"));
        // Mobs are checked with shallow keys against an exact set, so adding or renaming a mob
        // means updating this list.
        assertEquals(Set.of("undead_farmer", "undead_knight", "wither_reaper", "piglin_smith", "drowned_pirate",
                "heavy_skeletal_knight", "miner_zombie", "forest_guardian", "forest_spirit", "katana_smith",
                "undead_samurai", "deep_sea_drowned", "dry_ocean_piglin", "forest_hunter", "piglin_gladiator",
                "pigmen_gladiator"), YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "mobs.yml")).getKeys("Mobs", false));

        Set<String> forgeries = keys("forgeries.yml", "Forgeries");
        // Forgeries and items are only checked for containment, so entries may carry more
        // settings; silence_shrieker sits directly under Items, not in a group.
        for (String forgery : Set.of("Sword.dagger", "Sword.greatsword", "Sword.katana", "Sword.longsword", "Sword.saber",
                "Axe.battle_axe", "Axe.great_axe", "Axe.hand_axe", "Scythe.large_scythe", "Scythe.chain_scythe",
                "Shovel.short_lance", "Shovel.lance", "Shovel.heavy_lance", "Pickaxe.great_hammer", "Pickaxe.pick",
                "Shield.heavy_shield", "Shield.spiked_shield", "Shield.short_shield", "Trident.harpoon",
                "Trident.hellfork", "Default.default"))
            assertTrue(forgeries.contains(forgery + ".enabled"), forgery);
        Set<String> items = keys("items.yml", "Items");
        for (String item : Set.of("Hooves.copper_hooves", "Hooves.iron_hooves", "Hooves.diamond_hooves",
                "Hooves.netherite_hooves", "Totems.wooden_totem", "Totems.shield_totem", "Totems.enchanted_totem",
                "Totems.cleansing_totem", "Totems.chorus_totem", "Totems.hunters_totem", "Totems.joker_totem",
                "Totems.wind_charged_totem", "silence_shrieker"))
            assertTrue(items.contains(item + ".enabled"), item);

        // getCommand gives null for a command missing from plugin.yml, which fails here; a
        // non-null executor shows the command was wired up.
        for (String command : Set.of("itemviewer", "triggerevent", "mpguide"))
            assertNotNull(plugin.getCommand(command).getExecutor(), command);
    }
}
