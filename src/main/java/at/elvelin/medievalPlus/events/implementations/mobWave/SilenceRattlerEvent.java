/*
 * A mob-wave event that brings a single silence_rattler, announces it with a sculk shrieker sound
 * at the spawn point and sets a distance band from 24 to 48. It is shown with a sculk shrieker
 * icon, a dark purple name and two lore lines. As an ItemSource it reports only the
 * SilenceShrieker id. AutoService lists it as a MedievalEvent provider.
 */
package at.elvelin.medievalPlus.events.implementations.mobWave;

import at.elvelin.medievalPlus.events.MedievalEvent;
import at.elvelin.medievalPlus.events.interfaces.MobWaveEvent;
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
import org.bukkit.entity.Player;

@AutoService(MedievalEvent.class)
public class SilenceRattlerEvent extends MobWaveEvent implements ItemSource {

    @Override
    public String id() { return "silence_rattler_event"; }

    @Override
    protected Map<String, Integer> mobIdCountMap() {
        return Map.of("silence_rattler", 1);
    }

    @Override
    protected void onSpawn(Location loc, Player player) {
        // World-level playback at volume 3.5 carries past the default hearing range, and a pitch
        // of 1.8 raises the shriek well above its normal tone.
        loc.getWorld().playSound(loc, Sound.BLOCK_SCULK_SHRIEKER_SHRIEK, 3.5f, 1.8f);
    }

    @Override
    public double minDistance() { return 24; }

    @Override
    public double maxDistance() { return 48; }

    @Override
    public Material iconType() { return Material.SCULK_SHRIEKER; }

    @Override
    public Component iconName() {
        return Component.text("Silence Rattler", NamedTextColor.DARK_PURPLE);
    }

    @Override
    public List<Component> iconLore() {
        return List.of(
                Component.text("A tanky monster that escaped from the ").append(Component.text("deep dark", NamedTextColor.DARK_BLUE)).append(Component.text(".")),
                Component.text("On taking damage ").append(Component.text("amplifies ", NamedTextColor.RED)).append(Component.text("nearby mobs.")));
    }

    @Override
    public List<String> sourceItemIds() {
        // The single id comes from the SilenceShrieker constant rather than a literal, so this
        // list follows any change to that item's id.
        return List.of(SilenceShrieker.ID);
    }
}
