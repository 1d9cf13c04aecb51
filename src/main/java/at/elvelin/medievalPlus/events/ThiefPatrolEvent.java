/*
 * Defines a mob wave of five "thief" mobs, spawned by the inherited MobWaveEvent.trigger and
 * followed by a goat horn sound at the same location. It also supplies a 24 to 48 distance range,
 * the bundle icon, name and lore, and the "dagger" forgery id it is a source of.
 */
package at.elvelin.medievalPlus.events;

import at.elvelin.medievalPlus.forgery.ForgerySource;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;

@AutoService(MedievalEvent.class)
public class ThiefPatrolEvent extends MobWaveEvent implements ForgerySource {

    @Override
    public String id() {
        // The id "thief_event" differs from the class name, so any lookup of this event by id must
        // use this exact string.
        return "thief_event";
    }

    @Override
    protected Map<String, Integer> mobIdCountMap() {
        return Map.of(
                "thief", 5
        );
    }

    @Override
    protected void onSpawn(Location location) {
        // Runs once, after all five thieves have spawned; the horn is played at volume 5.0 and
        // pitch 1.1.
        location.getWorld().playSound(location, Sound.ITEM_GOAT_HORN_SOUND_5, 5.0f, 1.1f);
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
        return Material.BUNDLE;
    }

    @Override
    public Component iconName() {
        return Component.text("Thief Patrol", NamedTextColor.LIGHT_PURPLE);
    }

    @Override
    public List<Component> iconLore() {
        return List.of(
                Component.text("A bunch of thieves equipped with ")
                        .append(Component.text("daggers", NamedTextColor.RED))
                        .append(Component.text(".")),
                Component.text("Carry bundles of ")
                        .append(Component.text("stolen loot", NamedTextColor.GREEN))
                        .append(Component.text("."))
        );
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("dagger");
    }
}
