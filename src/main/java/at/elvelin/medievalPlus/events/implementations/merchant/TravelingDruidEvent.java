/*
 * A merchant event tied to the TravelingDruid mob, shown with a totem icon, a name in a custom RGB
 * color and one lore line. Its item sources are the ids of every registered template that is a
 * SpecialTotem, read from the registry at call time. AutoService lists the class as a
 * MedievalEvent provider through its implicit no-argument constructor.
 */
package at.elvelin.medievalPlus.events.implementations.merchant;

import at.elvelin.medievalPlus.events.MedievalEvent;
import at.elvelin.medievalPlus.events.interfaces.MerchantEvent;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.ItemSource;
import at.elvelin.medievalPlus.items.totems.SpecialTotem;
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
    public String id() { return "traveling_druid_event"; }

    @Override
    protected String merchantId() { return TravelingDruid.ID; }

    @Override
    public Material iconType() { return Material.TOTEM_OF_UNDYING; }

    @Override
    public Component iconName() {
        // TextColor.color takes a packed RGB integer, which is used here in place of a
        // NamedTextColor.
        return Component.text("Traveling Druid", TextColor.color(0x997D6E));
    }

    @Override
    public List<Component> iconLore() {
        return List.of(Component.text("Sells ").append(Component.text("special totems ", NamedTextColor.GOLD)).append(Component.text("of any kind", NamedTextColor.WHITE)));
    }

    @Override
    public List<String> sourceItemIds() {
        // The code checks for the SpecialTotem type instead of keeping a fixed list of ids, so new
        // totem templates are picked up without changes here.
        return CustomItemRegistry.getInstance().getAllTemplates().stream()
                .filter(template -> template instanceof SpecialTotem)
                .map(AbstractCustomItemTemplate::id)
                .toList();
    }
}
