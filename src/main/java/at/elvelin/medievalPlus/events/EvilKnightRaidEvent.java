/*
 * Defines a mob wave that spawns four "evil_knight" mobs at the trigger location and then sounds a
 * goat horn, relying on the inherited MobWaveEvent.trigger to look each id up in
 * CustomMobRegistry. The other methods supply its 24 to 48 distance range, its menu icon, name and
 * lore, and the forgery id it is listed as a source of.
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
public class EvilKnightRaidEvent extends MobWaveEvent implements ForgerySource {

    @Override
    public String id() {
        return "evil_knight_raid_event";
    }

    @Override
    protected Map<String, Integer> mobIdCountMap() {
        // One entry, so the inherited trigger spawns exactly four knights; if the id is not
        // registered, trigger throws before the horn plays.
        return Map.of(
                "evil_knight", 4
        );
    }

    @Override
    protected void onSpawn(Location location) {
        location.getWorld().playSound(location, Sound.ITEM_GOAT_HORN_SOUND_3, 4.0f, 1.1f);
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
        return Material.CHAINMAIL_CHESTPLATE;
    }

    @Override
    public Component iconName() {
        return Component.text("Evil Knight Raid", NamedTextColor.DARK_RED);
    }

    @Override
    public List<Component> iconLore() {
        return List.of(
                Component.text("A group of knights armed with ")
                        .append(Component.text("heavy shields", NamedTextColor.RED))
                        .append(Component.text(".")),
                Component.text("Disable ", NamedTextColor.YELLOW)
                        .append(Component.text("their shields with an axe.", NamedTextColor.WHITE)),
                Component.text("Usually drop one of their shields.")
        );
    }

    @Override
    public List<String> sourceForgeryIds() {
        // Links this event to the "heavy_shield" forgery id, the shield the lore says the knights
        // usually drop.
        return List.of("heavy_shield");
    }
}
