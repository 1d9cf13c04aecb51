/*
 * A merchant event tied to the HorseMerchant mob. It supplies the icon material, the aqua name and
 * the two lore lines shown for the event, and it reports the ids of all registered Hooves
 * templates as the items it sources. AutoService registers the class as a MedievalEvent provider,
 * which relies on its implicit no-argument constructor.
 */
package at.elvelin.medievalPlus.events.implementations.merchant;

import at.elvelin.medievalPlus.events.MedievalEvent;
import at.elvelin.medievalPlus.events.interfaces.MerchantEvent;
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
    public String id() { return "horse_merchant_event"; }

    @Override
    protected String merchantId() { return HorseMerchant.ID; }

    @Override
    public Material iconType() { return Material.IRON_HORSE_ARMOR; }

    @Override
    public Component iconName() {
        return Component.text("Horse Merchant", NamedTextColor.AQUA);
    }

    @Override
    public List<Component> iconLore() {
        return List.of((Component.text("Sells the new ").append(Component.text("hoof plates ", NamedTextColor.GOLD)).append(Component.text("and"))),
                Component.text("other various horse-related items"));
    }

    @Override
    public List<String> sourceItemIds() {
        // The registry query runs on every call, so a Hooves template registered later is included
        // the next time. An empty registry yields an empty, unmodifiable list.
        return CustomItemRegistry.getInstance().getAllTemplates().stream()
                .filter(template -> template instanceof Hooves)
                .map(AbstractCustomItemTemplate::id)
                .toList();
    }
}
