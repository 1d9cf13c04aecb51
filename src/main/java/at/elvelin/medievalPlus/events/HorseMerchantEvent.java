/*
 * Configures a merchant event whose inherited MerchantEvent.trigger spawns the mob registered
 * under HorseMerchant.ID and plays the shared horn sound, using the default 10 to 50 distance
 * range. It adds the menu icon, name and lore, and reports as item sources every custom item
 * template that is a Hooves.
 */
package at.elvelin.medievalPlus.events;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.ItemSource;
import at.elvelin.medievalPlus.items.hooves.Hooves;
import at.elvelin.medievalPlus.mobs.events.HorseMerchant;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;

@AutoService(MedievalEvent.class)
public class HorseMerchantEvent extends MerchantEvent implements ItemSource {

    @Override
    public String id() {
        return "horse_merchant_event";
    }

    @Override
    protected String merchantId() {
        return HorseMerchant.ID;
    }

    @Override
    public Material iconType() {
        return Material.IRON_HORSE_ARMOR;
    }

    @Override
    public Component iconName() {
        return Component.text("Horse Merchant", NamedTextColor.AQUA);
    }

    @Override
    public List<Component> iconLore() {
        return List.of(
                Component.text("Sells the new ")
                        .append(Component.text("hoof plates ", NamedTextColor.GOLD))
                        .append(Component.text("and")),
                Component.text("other various horse-related items")
        );
    }

    @Override
    public List<String> sourceItemIds() {
        // Rebuilt from the registry on each call, so it reflects the templates registered by then;
        // any Hooves subclass counts, the list is empty if there are none, and Stream.toList
        // returns an unmodifiable list.
        return CustomItemRegistry.getInstance().getAllTemplates().stream()
                .filter(template -> template instanceof Hooves)
                .map(AbstractCustomItemTemplate::id)
                .toList();
    }
}
