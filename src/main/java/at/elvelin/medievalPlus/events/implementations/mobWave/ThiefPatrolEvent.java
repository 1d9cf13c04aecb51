/*
 * A mob-wave event that brings five thief mobs, sounds a goat horn at their spawn point and sets a
 * distance band from 24 to 48. Its bundle icon, light purple name and two lore lines describe it.
 * As a ForgerySource it reports only the dagger forgery. AutoService lists it as a MedievalEvent
 * provider.
 */
package at.elvelin.medievalPlus.events.implementations.mobWave;

import at.elvelin.medievalPlus.events.MedievalEvent;
import at.elvelin.medievalPlus.events.interfaces.MobWaveEvent;
import at.elvelin.medievalPlus.forgery.ForgerySource;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

@AutoService(MedievalEvent.class)
public class ThiefPatrolEvent extends MobWaveEvent implements ForgerySource {
    @Override
    public String id() { return "thief_event"; }

    @Override
    protected Map<String, Integer> mobIdCountMap() {
        return Map.of("thief", 5);
    }

    @Override
    protected void onSpawn(Location loc, Player player) {
        // A volume of 5.0, the loudest of these wave sounds, lets the horn be heard farther from
        // the spawn point than the others.
        loc.getWorld().playSound(loc, Sound.ITEM_GOAT_HORN_SOUND_5, 5.0f, 1.1f);
    }

    @Override
    public double minDistance() { return 24; }

    @Override
    public double maxDistance() { return 48; }

    @Override
    public Material iconType() { return Material.BUNDLE; }

    @Override
    public Component iconName() {
        return Component.text("Thief Patrol", NamedTextColor.LIGHT_PURPLE);
    }

    @Override
    public List<Component> iconLore() {
        return List.of(
                Component.text("A bunch of thieves equipped with ").append(Component.text("daggers", NamedTextColor.RED)).append(Component.text(".")),
                Component.text("Carry bundles of ").append(Component.text("stolen loot", NamedTextColor.GREEN)).append(Component.text("."))
        );
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("dagger");
    }
}
