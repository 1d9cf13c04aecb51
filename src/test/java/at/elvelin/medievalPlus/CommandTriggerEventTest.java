/*
 * Tests the triggerevent command and reads its results back from Recorder: chat lines per sender
 * through messages and played sounds through heard. Each test starts with Steve in the overworld
 * and an empty recorder. joinNether adds a second player in the nether, where overworld events
 * cannot be placed. The cases cover zero, one, two and more arguments from players and the
 * console, the notice the target player gets, and tab completion of event ids and then online
 * names.
 */
package at.elvelin.medievalPlus;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Recorder;
import standin.Worlds;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /triggerevent in its forms, typed by a player or the console, with the feedback and
 * status sounds the sender gets, and its tab completion.
 */
class CommandTriggerEventTest extends ServerTest
{
    /**
     * The expected completion order of event ids when all are enabled; randomEventForTheSender
     * also builds its events.yml from this list.
     */
    static final List<String> IDS = List.of("horse_merchant_event", "traveling_druid_event", "wandering_smith_event",
        "evil_knight_raid_event", "silence_rattler_event", "thief_event", "centurion_patrol_event");
    static final String MUST = "You must specify a player when running this from console: /triggerevent [eventId] <player>";
    /**
     * Sounds are compared as key, volume and pitch: pling goes with a triggered event, ghast hurt
     * with no event found, and item break with no spawn location found.
     */
    static final String PLING = "minecraft:block.note_block.pling 1.0 1.0", BREAK = "minecraft:entity.item.break 1.0 1.0",
        GHAST = "minecraft:entity.ghast.hurt 1.0 1.0";
    Player steve;

    @BeforeEach
    void joinSteve()
    {
        // The recorder is cleared after the join so that Steve's join output does not appear in
        // messages or heard.
        steve = join("Steve");
        Recorder.clear();
    }

    /** The sounds played to the player, as "key volume pitch". */
    static List<String> heard(String name)
    {
        // Recorder sound lines end in " to <name>"; the regex drops the position and keeps volume
        // and pitch, so "…pling at … volume 1.0 pitch 1.0 to Steve" becomes
        // "minecraft:block.note_block.pling 1.0 1.0".
        return Recorder.lines("sound").stream().filter(line -> line.endsWith(" to " + name))
            .map(line -> line.replaceFirst(" at .* volume (\\S+) pitch (\\S+) to .*", " $1 $2")).toList();
    }

    Player joinNether(String name)
    {
        // The player stands at the centre of block 0,0 on the nether's ground level; clearing the
        // recorder again keeps this join out of the later counts.
        Player player = Entities.join(name, new Location(Worlds.nether(), 0.5, Worlds.GROUND_Y, 0.5));
        Recorder.clear();
        return player;
    }

    @Test
    void randomEventForTheSender() throws Exception
    {
        // Only thief_event gets enabled: true, so a random pick has a single candidate, and every
        // other id is written out as disabled.
        restartWith("events.yml", "Events:\n" + IDS.stream()
            .map(id -> "  " + id + ":\n    enabled: " + id.equals("thief_event") + "\n").collect(Collectors.joining()));
        // The restart comes after joinSteve, so Steve is joined again before any command runs.
        steve = join("Steve");
        Player alex = joinNether("Alex");

        run(steve, "triggerevent");
        run(alex, "triggerevent");
        // With no arguments the console has no player to aim at, so it gets only the MUST hint.
        console("triggerevent");

        assertEquals(List.of("Triggered thief_event"), messages("Steve"));
        assertEquals(List.of(PLING), heard("Steve"));
        // the only enabled event is an overworld one
        assertEquals(List.of("No event to trigger was found!"), messages("Alex"));
        assertEquals(List.of(GHAST), heard("Alex"));
        assertEquals(List.of(MUST), messages("CONSOLE"));
        // disabled events are not completed
        assertEquals(List.of("thief_event"), server.tabComplete(steve, "triggerevent "));
    }

    @Test
    void namedEventForTheSender()
    {
        run(steve, "triggerevent wandering_smith_event");
        // thief_patrol_event is not an event id, so nothing is found; centurion_patrol_event is a
        // known id but finds no spawn place near Steve in the overworld.
        run(steve, "triggerevent thief_patrol_event");
        run(steve, "triggerevent centurion_patrol_event");
        // Naming an event does not help the console: without a player name it still gets MUST.
        console("triggerevent thief_event");

        assertEquals(List.of("Triggered wandering_smith_event", "No event to trigger was found!",
            "Could not find a valid spawn location."), messages("Steve"));
        assertEquals(List.of(PLING, GHAST, BREAK), heard("Steve"));
        assertEquals(List.of(MUST), messages("CONSOLE"));
    }

    @Test
    void namedEventForANamedPlayer()
    {
        Player alex = joinNether("Alex");

        // run for Steve in the overworld, not for Alex in the nether
        console("triggerevent thief_event Steve");
        run(alex, "triggerevent wandering_smith_event Steve");
        assertEquals(List.of("Triggered thief_event"), messages("CONSOLE"));
        assertEquals(List.of("Triggered wandering_smith_event"), messages("Alex"));
        assertEquals(List.of(PLING), heard("Alex"));
        // The target is told who triggered the event, using the sender's name including CONSOLE,
        // but hears no sound; only the sender hears the status sound.
        assertEquals(List.of("An event was triggered for you by CONSOLE!", "An event was triggered for you by Alex!"), messages("Steve"));
        assertEquals(List.of(), heard("Steve"));

        // the target hears of it whatever the status, but not from itself
        Recorder.clear();
        run(alex, "triggerevent thief_patrol_event Steve");
        // Alex aims the overworld thief_event at himself in the nether and finds no spawn place;
        // because sender and target are the same player, no "triggered for you" line is sent.
        run(alex, "triggerevent thief_event Alex");
        assertEquals(List.of("No event to trigger was found!", "Could not find a valid spawn location."), messages("Alex"));
        assertEquals(List.of(GHAST, BREAK), heard("Alex"));
        assertEquals(List.of("An event was triggered for you by Alex!"), messages("Steve"));

        // a prefix or an offline player finds nobody
        Recorder.clear();
        Entities.quit(alex);
        // Players are looked up by exact name, so the prefix Stev matches nobody even though Steve
        // is online; Alex has quit, so the console's lookup fails as well.
        run(steve, "triggerevent thief_event Stev");
        console("triggerevent thief_event Alex");
        assertEquals(List.of("Player 'Stev' was not found or is not online."), messages("Steve"));
        assertEquals(List.of("Player 'Alex' was not found or is not online."), messages("CONSOLE"));
        assertEquals(List.of(), heard("Steve"));
    }

    @Test
    void threeOrMoreArgumentsGiveTheUsage()
    {
        // Three arguments from a player, or four from the console, get the usage line before any
        // lookup, so no status sound plays.
        run(steve, "triggerevent thief_event Steve extra");
        console("triggerevent a b c d");

        assertEquals(List.of("Usage: /triggerevent [eventId] [player]"), messages("Steve"));
        assertEquals(List.of("Usage: /triggerevent [eventId] [player]"), messages("CONSOLE"));
        assertEquals(List.of(), heard("Steve"));
    }

    @Test
    void completesEventIdsThenPlayerNames()
    {
        join("Alex");

        assertEquals(IDS, server.tabComplete(steve, "triggerevent "));
        // Completion keeps the ids that start with the typed text, in IDS order, and the console
        // gets the same list as a player.
        assertEquals(List.of("traveling_druid_event", "thief_event"), server.tabComplete(server.console(), "triggerevent t"));
        // Prefix matching is case-sensitive, so "Thief" matches no id.
        assertEquals(List.of(), server.tabComplete(steve, "triggerevent Thief"));
        assertEquals(List.of("Steve", "Alex"), server.tabComplete(steve, "triggerevent thief_event "));
        // The second argument offers online names in join order, filtered by prefix; the first
        // argument does not have to be a known id, as "x" shows.
        assertEquals(List.of("Alex"), server.tabComplete(steve, "triggerevent x A"));
        // past the player name nothing is offered, not even the online names
        assertEquals(List.of(), server.tabComplete(steve, "triggerevent thief_event Alex "));
        assertEquals(List.of(), server.tabComplete(steve, "triggerevent thief_event Alex A"));
    }
}
