/*
 * Checks the tutorial boss bar, which depends on a key in the player's persistent data. Players
 * who join without that key all see one shared yellow bar. Running mpguide stores the key, hides
 * the bar and plays the celebration sound once. Each test joins players, dispatches the command as
 * a player, then reads the host's boss-bar list, the recorded sound lines and the stored key.
 */
package at.elvelin.medievalPlus;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Host;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * A player without the tutorial key views the "Use /mpguide" boss bar on joining,
 * until /mpguide completes the tutorial.
 */
class TutorialBossBarTest extends ServerTest
{
    /**
     * Key the plug-in writes as a STRING into the player's persistent data container when the
     * tutorial is done; the tests read it back with the same type.
     */
    static final NamespacedKey TUTORIAL = new NamespacedKey("medievalplus", "tutorial");

    long celebrations(String name)
    {
        // Counts only villager-celebration sound lines at volume 1.0 and pitch 1.0 sent to that
        // recipient, so a celebration heard by another player or played with other settings is not
        // counted.
        return sounds().stream().filter(line -> line.startsWith("minecraft:entity.villager.celebrate") && line.endsWith("volume 1.0 pitch 1.0 to " + name)).count();
    }

    @Test
    void joiningWithoutTheTutorialShowsTheBar()
    {
        Player steve = join("Steve");
        Player alex = join("Alex");

        BossBar bar = Host.bossBars(steve).getFirst();
        assertEquals(Component.text("Use ").append(Component.text("/mpguide", NamedTextColor.YELLOW)), bar.name());
        assertEquals(1f, bar.progress());
        assertEquals(BossBar.Color.YELLOW, bar.color());
        assertEquals(BossBar.Overlay.PROGRESS, bar.overlay());
        assertEquals(Set.of(BossBar.Flag.CREATE_WORLD_FOG), bar.flags());
        assertEquals(List.of(bar), Host.bossBars(steve));
        // assertSame, not assertEquals: both players are shown the very same bar instance.
        assertSame(bar, Host.bossBars(alex).getFirst());

        // shown again on every join until the tutorial is complete, then never
        run(alex, "mpguide");
        Entities.quit(steve);
        Entities.quit(alex);
        // Steve never ran mpguide, so rejoining shows the bar again; Alex's stored key leaves his
        // list empty.
        assertEquals(List.of(bar), Host.bossBars(join("Steve")));
        assertEquals(List.of(), Host.bossBars(join("Alex")));
    }

    @Test
    void completingTheTutorialCelebratesOnce()
    {
        Player steve = join("Steve");
        run(steve, "mpguide");
        assertEquals(List.of(), Host.bossBars(steve));
        assertEquals("1.0.0", steve.getPersistentDataContainer().get(TUTORIAL, PersistentDataType.STRING));

        // A second run, a rejoin and a third run still count one celebration and keep the stored
        // value, so completing again does nothing more.
        run(steve, "mpguide");
        Entities.quit(steve);
        join("Steve");
        run(steve, "mpguide");
        assertEquals(1, celebrations("Steve"));
        assertEquals("1.0.0", steve.getPersistentDataContainer().get(TUTORIAL, PersistentDataType.STRING));
        assertEquals(List.of(), Host.bossBars(steve));
    }
}
