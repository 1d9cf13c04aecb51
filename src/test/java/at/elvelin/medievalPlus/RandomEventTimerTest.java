package at.elvelin.medievalPlus;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Host;
import standin.Recorder;
import standin.WorldImpl;
import standin.Worlds;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The event timer runs every 200 ticks and triggers a random event for an active player under
 * clear sky once the cooldown is over; idle players, players under a roof and failed searches retry
 * after 600 ticks; an event that throws is retried every round.
 */
class RandomEventTimerTest extends ServerTest
{
    private static final NamespacedKey MOB = new NamespacedKey("medievalplus", "custom_mob");

    /** Tagged event mobs in the world. */
    private static long eventMobs(World world)
    {
        return Entities.inWorld(world).stream().filter(e -> e.getPersistentDataContainer().has(MOB)).count();
    }

    /**
     * Ticks in steps of 200 until the world holds more event mobs or the limit passes; the acting
     * players act before each step so they are never idle.
     * @return the tick of the timer round that spawned them, or -1
     */
    private int untilEvent(World world, int limit, List<Player> acting)
    {
        long before = eventMobs(world);
        for (int end = server.currentTick() + limit; server.currentTick() < end; )
        {
            acting.forEach(Host::swing);
            server.tick(200);
            if (eventMobs(world) > before)
                return server.currentTick() - 190;
        }
        return -1;
    }

    @Test
    void triggersAfterFirstCooldownThenWaitsFullCooldown()
    {
        Player steve = join("Steve");
        assertEquals(-1, untilEvent(Worlds.overworld(), 10000, List.of(steve)));
        // the counter is kept while the player is away
        Entities.quit(steve);
        steve = join("Steve");
        int first = untilEvent(Worlds.overworld(), 30000, List.of(steve));
        assertTrue(first >= 33010 && first <= 39010, "first event at tick " + first);
        int second = untilEvent(Worlds.overworld(), 40000, List.of(steve));
        assertTrue(second - first >= 33000 && second - first <= 39000, "second event " + (second - first) + " ticks later");
        // the timer shows no messages; the history keeps the last event
        assertEquals(List.of("Steve joined the game", "Steve joined the game"), messages("Steve"));
        assertTrue(steve.getPersistentDataContainer().has(new NamespacedKey("medievalplus", "last_event_0"), PersistentDataType.STRING));
    }

    @Test
    void idlePlayerIsPinnedAt600Ticks()
    {
        Player steve = join("Steve");
        assertEquals(-1, untilEvent(Worlds.overworld(), 42000, List.of()));
        int back = server.currentTick();
        int event = untilEvent(Worlds.overworld(), 1000, List.of(steve));
        assertEquals(back + 410, event, "third round after coming back");
    }

    @Test
    void failedSearchRetriesAfter600Ticks()
    {
        Player steve = join("Steve");
        WorldImpl world = Worlds.overworld();
        for (int x = -8; x <= 8; x++)
            for (int z = -8; z <= 8; z++)
                world.unloadChunk(x, z);
        assertEquals(-1, untilEvent(world, 40000, List.of(steve)));
        world.loadAround(0, 0, 8);
        int back = server.currentTick();
        int event = untilEvent(world, 1000, List.of(steve));
        assertTrue(event > back && event <= back + 600, "retry " + (event - back) + " ticks after the chunks loaded");
        assertEquals(List.of("Steve joined the game"), messages("Steve"));
    }

    @Test
    void roofBlocksEventsOnlyWhereBedsWork()
    {
        Player steve = join("Steve");
        Player bob = Entities.join("Bob", new Location(Worlds.overworld(), 300.5, Worlds.GROUND_Y, 0.5));
        Player alex = Entities.join("Alex", new Location(Worlds.nether(), 0.5, Worlds.GROUND_Y, 0.5));
        Worlds.overworld().setBlock(0, 80, 0, Material.STONE);
        Worlds.nether().setBlock(0, 70, 0, Material.NETHERRACK);
        // passable blocks and fluids do not make a roof
        Worlds.overworld().setBlock(300, 68, 0, Material.WATER);
        Worlds.overworld().setBlock(300, 70, 0, Material.TORCH);
        Worlds.overworld().setBlock(300, 72, 0, Material.SHORT_GRASS);
        List<Player> all = List.of(steve, bob, alex);
        // by tick 40000 every first cooldown has run out
        while (server.currentTick() < 40000)
        {
            all.forEach(Host::swing);
            server.tick(200);
        }
        assertEquals(6, eventMobs(Worlds.nether()), "the centurion patrol came under the nether roof");
        assertTrue(Entities.inWorld(Worlds.overworld()).stream().filter(e -> e.getPersistentDataContainer().has(MOB))
            .allMatch(e -> e.getLocation().getX() > 200), "only Bob got an event");
        assertTrue(eventMobs(Worlds.overworld()) > 0);

        Worlds.overworld().setBlock(0, 80, 0, Material.AIR);
        int back = server.currentTick();
        untilEvent(Worlds.overworld(), 1000, all);
        assertTrue(server.currentTick() - back <= 600);
        assertTrue(Entities.inWorld(Worlds.overworld()).stream().filter(e -> e.getPersistentDataContainer().has(MOB))
            .anyMatch(e -> e.getLocation().getX() < 100), "Steve's event came after the roof was gone");
    }

    @Test
    void failingEventIsRetriedEveryRound() throws Exception
    {
        restartWith("mobs.yml", "Mobs:\n  piglin_gladiator:\n    enabled: false\n");
        Player alex = Entities.join("Alex", new Location(Worlds.nether(), 0.5, Worlds.GROUND_Y, 0.5));
        List<Integer> failed = new ArrayList<>();
        for (int i = 0; i < 200 && failed.size() < 3; i++)
        {
            Host.swing(alex);
            server.tick(200);
            if (Recorder.lines("log").stream().filter(l -> l.contains("no registered MedievalMob with key piglin_gladiator")).count() > failed.size())
                failed.add(server.currentTick());
        }
        assertTrue(failed.getFirst() >= 33200 && failed.getFirst() <= 39200, "first try at " + failed.getFirst());
        assertEquals(List.of(failed.getFirst() + 200, failed.getFirst() + 400), failed.subList(1, 3));
    }
}
