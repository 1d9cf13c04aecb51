/*
 * Shows every joining player without a tutorial entry in their persistent data a shared boss bar
 * pointing to /mpguide, until completeTutorial removes them from it and writes the entry.
 */
package at.elvelin.medievalPlus.tutorial;

import at.elvelin.medievalPlus.MedievalPlus;

import java.util.Set;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.persistence.PersistentDataType;

public class TutorialManager implements Listener {

    private static final NamespacedKey TUTORIAL_KEY = new NamespacedKey(MedievalPlus.getPlugin(), "tutorial");

    /**
     * Created lazily on first use and shared by all viewers.
     */
    private static BossBar bar;

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Only the key's presence matters; the stored plugin version is not read here.
        if (player.getPersistentDataContainer().has(TUTORIAL_KEY)) return;

        resolveBar().addViewer(player);
    }

    private static BossBar resolveBar() {
        if (bar == null) {
            bar = BossBar.bossBar(
                    Component.text("Use ").append(Component.text("/mpguide", NamedTextColor.YELLOW)),
                    1f,
                    BossBar.Color.YELLOW,
                    BossBar.Overlay.PROGRESS,
                    Set.of(BossBar.Flag.CREATE_WORLD_FOG)
            );
        }

        return bar;
    }

    public static void completeTutorial(Player player) {
        // The celebration sound plays only the first time; later calls still remove the viewer and
        // overwrite the stored version.
        if (!player.getPersistentDataContainer().has(TUTORIAL_KEY)) {
            player.playSound(player, Sound.ENTITY_VILLAGER_CELEBRATE, 1, 1);
        }

        resolveBar().removeViewer(player);
        player.getPersistentDataContainer().set(TUTORIAL_KEY, PersistentDataType.STRING, MedievalPlus.getPlugin().getPluginMeta().getVersion());
    }
}
