/*
 * Runs /triggerevent and checks what appears in the world. trigger runs one event, expects the
 * confirmation as the player's last message, collects every living entity tagged with the mob id,
 * and checks that the newest one stands within the distance band at ground height. sound looks for
 * an exact line in the recorded sounds. The tests cover picking and its two-entry history stored
 * on the player, biome limits in the nether, merchants, mob waves, the centurion patrol and an
 * event that fails because a mob is disabled.
 */
package at.elvelin.medievalPlus;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Biome;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Recorder;
import standin.WorldImpl;
import standin.Worlds;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A player runs /triggerevent and the world holds what the event spawned, where
 * the event spawns it, with the event's sounds; the mobs' own gear is checked by CustomMobEventTest.
 */
class RandomEventSpawnTest extends ServerTest
{
    private static NamespacedKey key(String name)
    {
        return new NamespacedKey("medievalplus", name);
    }

    private static String tag(Entity entity)
    {
        // Returns null for untagged entities, so filters call mobId.equals(tag(e)) with the id
        // first.
        return entity.getPersistentDataContainer().get(key("custom_mob"), PersistentDataType.STRING);
    }

    private static String forgery(ItemStack item)
    {
        return item.getPersistentDataContainer().get(key("applied_forgery"), PersistentDataType.STRING);
    }

    /** Runs the event for the player, checks it succeeded, and returns the mobs it tagged with the id. */
    private List<LivingEntity> trigger(Player player, String event, String mobId, double min, double max)
    {
        run(player, "triggerevent " + event);
        assertEquals("Triggered " + event, messages(player.getName()).getLast());
        // Tagged mobs left from earlier triggers are counted too; the tests remove them, or count
        // on them adding up, as with the patrols.
        List<LivingEntity> mobs = Entities.inWorld(player.getWorld()).stream()
            .filter(e -> mobId.equals(tag(e))).map(LivingEntity.class::cast).toList();
        // Only the horizontal distance of the newest mob is checked, with 1e-9 slack for rounding;
        // for example, a mob 30 blocks along x and 40 along z is 50 away, which is just inside a
        // 10 to 50 band.
        double flat = Math.hypot(mobs.getLast().getX() - player.getX(), mobs.getLast().getZ() - player.getZ());
        assertTrue(flat >= min - 1e-9 && flat <= max + 1e-9, event + " at " + flat);
        assertEquals(Worlds.GROUND_Y, mobs.getLast().getY(), 1e-9);
        return mobs;
    }

    private void sound(Location at, String sound, String volume, String pitch)
    {
        // Recorded lines read "<sound> at <position> volume <v> pitch <p>", with volume and pitch
        // written as printed, such as "3.5".
        assertTrue(sounds().contains(sound + " at " + WorldImpl.at(at) + " volume " + volume + " pitch " + pitch), sound);
    }

    @Test
    void pickSkipsTheLastTwoEventsAndKeepsHistoryOnFailure()
    {
        Player steve = join("Steve");
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 14; i++)
        {
            run(steve, "triggerevent");
            String got = messages("Steve").getLast();
            // In the overworld the centurion patrol is never picked.
            assertTrue(got.startsWith("Triggered ") && !got.contains("centurion"), got);
            picked.add(got.substring("Triggered ".length()));
        }
        for (int i = 2; i < picked.size(); i++)
            assertTrue(!picked.get(i).equals(picked.get(i - 1)) && !picked.get(i).equals(picked.get(i - 2)), picked.toString());
        assertEquals(picked.getLast(), steve.getPersistentDataContainer().get(key("last_event_0"), PersistentDataType.STRING));
        // last_event_0 holds the newest pick and last_event_1 the one before it, index 12 of the
        // 14 picks.
        assertEquals(picked.get(12), steve.getPersistentDataContainer().get(key("last_event_1"), PersistentDataType.STRING));

        // no spot: the history stays
        for (int x = -8; x <= 8; x++)
            for (int z = -8; z <= 8; z++)
                Worlds.overworld().unloadChunk(x, z);
        run(steve, "triggerevent");
        assertEquals("Could not find a valid spawn location.", messages("Steve").getLast());
        // A failed search leaves the history unchanged.
        assertEquals(picked.getLast(), steve.getPersistentDataContainer().get(key("last_event_0"), PersistentDataType.STRING));

        // the only candidate in the nether repeats; none outside its biomes
        Player alex = Entities.join("Alex", new Location(Worlds.nether(), 0.5, Worlds.GROUND_Y, 0.5));
        run(alex, "triggerevent");
        run(alex, "triggerevent");
        // subList(1, 3) skips the join message; the only nether candidate repeats even though it
        // is already in the history.
        assertEquals(List.of("Triggered centurion_patrol_event", "Triggered centurion_patrol_event"), messages("Alex").subList(1, 3));
        Worlds.nether().setBiome(0, Worlds.GROUND_Y, 0, Biome.SOUL_SAND_VALLEY);
        run(alex, "triggerevent");
        // With the player's block set to soul sand valley, no event qualifies at all.
        assertEquals("No event to trigger was found!", messages("Alex").getLast());
    }

    @Test
    void merchantEventsBringTheirMerchantWithAHorn()
    {
        Player steve = join("Steve");
        for (String merchant : List.of("horse_merchant", "traveling_druid", "wandering_smith"))
        {
            List<LivingEntity> spawned = trigger(steve, merchant + "_event", merchant, 10, 50);
            // Each merchant event brings exactly one merchant, 10 to 50 blocks away, with a goat
            // horn at its spot.
            assertEquals(1, spawned.size());
            sound(spawned.getFirst().getLocation(), "minecraft:item.goat_horn.sound.1", "3.5", "1.2");
            spawned.getFirst().remove();
        }
    }

    @Test
    void mobWaveEventsSpawnTheirWaveOnOneSpot()
    {
        Player steve = join("Steve");
        // Columns: event id, mob tag, mob count, sound, volume, pitch.
        String[][] waves = { { "thief_event", "thief", "5", "minecraft:item.goat_horn.sound.5", "5.0", "1.1" },
            { "evil_knight_raid_event", "evil_knight", "4", "minecraft:item.goat_horn.sound.3", "4.0", "1.1" },
            { "silence_rattler_event", "silence_rattler", "1", "minecraft:block.sculk_shrieker.shriek", "3.5", "1.8" } };
        for (String[] wave : waves)
        {
            List<LivingEntity> mobs = trigger(steve, wave[0], wave[1], 24, 48);
            assertEquals(Integer.parseInt(wave[2]), mobs.size(), wave[0]);
            // Every mob of a wave stands on the same spot, 24 to 48 blocks away.
            mobs.forEach(mob -> assertEquals(mobs.getFirst().getLocation(), mob.getLocation()));
            sound(mobs.getFirst().getLocation(), wave[3], wave[4], wave[5]);
            mobs.forEach(Entity::remove);
        }
    }

    @Test
    void centurionPatrolMarchesInNetherWastesAndCrimsonForest()
    {
        Player steve = join("Steve");
        run(steve, "triggerevent centurion_patrol_event");
        assertEquals("Could not find a valid spawn location.", messages("Steve").getLast());
        Player alex = Entities.join("Alex", new Location(Worlds.nether(), 0.5, Worlds.GROUND_Y, 0.5));
        Worlds.nether().setBiome(0, Worlds.GROUND_Y, 0, Biome.SOUL_SAND_VALLEY);
        run(alex, "triggerevent centurion_patrol_event");
        assertEquals("Could not find a valid spawn location.", messages("Alex").getLast());
        Worlds.nether().setBiome(0, Worlds.GROUND_Y, 0, Biome.CRIMSON_FOREST);
        // Crimson forest is allowed, so this patrol spawns even though its message is not checked.
        run(alex, "triggerevent centurion_patrol_event");
        Worlds.nether().setBiome(0, Worlds.GROUND_Y, 0, Biome.NETHER_WASTES);

        List<LivingEntity> gladiators = trigger(alex, "centurion_patrol_event", "piglin_gladiator", 10, 50);
        // Ten gladiators are two patrols of five: the crimson forest one and this one.
        assertEquals(10, gladiators.size(), "five per patrol");
        gladiators.forEach(g -> assertEquals(org.bukkit.entity.EntityType.PIGLIN, g.getType()));
        List<LivingEntity> centurions = trigger(alex, "centurion_patrol_event", "piglin_centurion", 10, 50);
        // Three triggers have run in allowed biomes, one centurion each.
        assertEquals(3, centurions.size());
        // The newest centurion belongs to the last trigger, so its sounds and particles are at its
        // location.
        LivingEntity centurion = centurions.getLast();
        assertEquals(org.bukkit.entity.EntityType.PIGLIN_BRUTE, centurion.getType());
        Location at = centurion.getLocation();
        sound(at, "minecraft:entity.piglin_brute.ambient", "3.0", "0.3");
        sound(at, "minecraft:music_disc.pigstep", "3.0", "1.2");
        // 500 DUST particles appear three blocks above the centurion.
        assertTrue(Recorder.lines("particle").stream().anyMatch(p -> p.startsWith("DUST x500 at " + WorldImpl.at(at.clone().add(0, 3, 0)))));
        String stop = "stop minecraft:music_disc.pigstep for Alex";
        server.tick(199);
        assertFalse(sounds().contains(stop));
        server.tick(1);
        // Pigstep is stopped for the player exactly 200 ticks after the patrol arrives: not at
        // 199, but at 200.
        assertTrue(sounds().contains(stop));
    }

    @Test
    void disabledGladiatorBreaksThePatrolWithoutHistory() throws Exception
    {
        restartWith("mobs.yml", "Mobs:\n  piglin_gladiator:\n    enabled: false\n");
        Player alex = Entities.join("Alex", new Location(Worlds.nether(), 0.5, Worlds.GROUND_Y, 0.5));
        run(alex, "triggerevent centurion_patrol_event");
        // With the gladiator disabled, the patrol throws, and the player gets the server's generic
        // command-error message.
        assertEquals("An internal error occurred while attempting to perform this command", messages("Alex").getLast());
        // No history entry is written and no gladiator is left in the world when the event fails.
        assertFalse(alex.getPersistentDataContainer().has(key("last_event_0"), PersistentDataType.STRING));
        assertTrue(Entities.inWorld(Worlds.nether()).stream().noneMatch(e -> "piglin_gladiator".equals(tag(e))));
    }
}
