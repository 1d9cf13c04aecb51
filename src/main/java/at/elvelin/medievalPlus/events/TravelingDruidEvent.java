/*
 * Configures a merchant event that spawns the mob registered under TravelingDruid.ID through the
 * inherited MerchantEvent.trigger, with its horn sound and its 10 to 50 distance range. It
 * supplies a totem icon, a name in a custom RGB color, one lore line, and as item sources every
 * special totem template except wooden ones.
 */
package at.elvelin.medievalPlus.events;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.ItemSource;
import at.elvelin.medievalPlus.items.totems.SpecialTotem;
import at.elvelin.medievalPlus.items.totems.WoodenTotem;
import at.elvelin.medievalPlus.mobs.events.TravelingDruid;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Material;

@AutoService(MedievalEvent.class)
public class TravelingDruidEvent extends MerchantEvent implements ItemSource {

    @Override
    public String id() {
        return "traveling_druid_event";
    }

    @Override
    protected String merchantId() {
        return TravelingDruid.ID;
    }

    @Override
    public Material iconType() {
        return Material.TOTEM_OF_UNDYING;
    }

    @Override
    public Component iconName() {
        return Component.text("Traveling Druid", TextColor.color(0x997d6e));
    }

    @Override
    public List<Component> iconLore() {
        return List.of(
                Component.text("Sells ")
                        .append(Component.text("special totems ", NamedTextColor.GOLD))
                        .append(Component.text("of any kind", NamedTextColor.WHITE))
        );
    }

    @Override
    public List<String> sourceItemIds() {
        // A template must be a SpecialTotem and not a WoodenTotem, so a WoodenTotem is dropped
        // even if it is also a SpecialTotem. The list is rebuilt from the registry on every call.
        return CustomItemRegistry.getInstance().getAllTemplates().stream()
                .filter(template -> template instanceof SpecialTotem && !(template instanceof WoodenTotem))
                .map(AbstractCustomItemTemplate::id)
                .toList();
    }
}
