/*
 * Defines a mob wave with a single "silence_rattler" mob, spawned at the trigger location by the
 * inherited MobWaveEvent.trigger and followed by a sculk shrieker sound. It also gives the
 * distance range of 24 to 48, the menu icon, name and lore, and lists SilenceShrieker.ID as the
 * only item it is a source of.
 */
package at.elvelin.medievalPlus.events;

import at.elvelin.medievalPlus.items.ItemSource;
import at.elvelin.medievalPlus.items.special.SilenceShrieker;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;

@AutoService(MedievalEvent.class)
public class SilenceRattlerEvent extends MobWaveEvent implements ItemSource {

    @Override
    public String id() {
        return "silence_rattler_event";
    }

    @Override
    protected Map<String, Integer> mobIdCountMap() {
        // A count of 1 means one spawnMob call; an unregistered id makes trigger throw, and the
        // shriek is then skipped.
        return Map.of(
                "silence_rattler", 1
        );
    }

    @Override
    protected void onSpawn(Location location) {
        // Called only after the spawn succeeds; volume 3.5 and pitch 1.8 are passed straight to
        // playSound.
        location.getWorld().playSound(location, Sound.BLOCK_SCULK_SHRIEKER_SHRIEK, 3.5f, 1.8f);
    }

    @Override
    public double minDistance() {
        return 24;
    }

    @Override
    public double maxDistance() {
        return 48;
    }

    @Override
    public Material iconType() {
        return Material.SCULK_SHRIEKER;
    }

    @Override
    public Component iconName() {
        return Component.text("Silence Rattler", NamedTextColor.DARK_PURPLE);
    }

    @Override
    public List<Component> iconLore() {
        return List.of(
                Component.text("A tanky monster that escaped from the ")
                        .append(Component.text("deep dark", NamedTextColor.DARK_BLUE))
                        .append(Component.text(".")),
                Component.text("On taking damage ")
                        .append(Component.text("amplifies ", NamedTextColor.RED))
                        .append(Component.text("nearby mobs."))
        );
    }

    @Override
    public List<String> sourceItemIds() {
        return List.of(SilenceShrieker.ID);
    }
}
