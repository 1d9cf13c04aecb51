/*
 * A mob-wave event that brings four evil_knight mobs, plays a goat horn sound where they appear
 * and sets a distance band from 24 to 48. Its icon is a chainmail chestplate with a dark red name
 * and three lore lines. As a ForgerySource it reports only heavy_shield. AutoService lists it as a
 * MedievalEvent provider.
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
public class EvilKnightRaidEvent extends MobWaveEvent implements ForgerySource {
    @Override
    public String id() { return "evil_knight_raid_event"; }

    @Override
    protected Map<String, Integer> mobIdCountMap() {
        // Maps each mob id to how many of that mob appear. Map.of gives an immutable map with a
        // single entry.
        return Map.of("evil_knight", 4);
    }

    @Override
    protected void onSpawn(Location loc, Player player) {
        // The sound plays through the world at the spawn location, not to the given player alone,
        // so anyone in range hears it. A volume of 4.0 widens that range past the default.
        loc.getWorld().playSound(loc, Sound.ITEM_GOAT_HORN_SOUND_3, 4.0f, 1.1f);
    }

    @Override
    public double minDistance() { return 24; }

    @Override
    public double maxDistance() { return 48; }

    @Override
    public Material iconType() { return Material.CHAINMAIL_CHESTPLATE; }

    @Override
    public Component iconName() {
        return Component.text("Evil Knight Raid", NamedTextColor.DARK_RED);
    }

    @Override
    public List<Component> iconLore() {
        return List.of(
                Component.text("A group of knights armed with ").append(Component.text("heavy shields", NamedTextColor.RED)).append(Component.text(".")),
                Component.text("Disable ", NamedTextColor.YELLOW).append(Component.text("their shields with an axe.", NamedTextColor.WHITE)),
                Component.text("Usually drop one of their shields."));
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("heavy_shield");
    }
}
