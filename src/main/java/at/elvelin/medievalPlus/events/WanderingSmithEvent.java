/*
 * Configures a merchant event that spawns the mob registered under WanderingSmith.ID through the
 * inherited MerchantEvent.trigger, sharing its horn sound and its 10 to 50 distance range. It
 * supplies an anvil icon, name and lore, and reports as forgery sources the ids of every
 * registered sword or shield forgery plus two fixed ids.
 */
package at.elvelin.medievalPlus.events;

import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.shield.ShieldForgery;
import at.elvelin.medievalPlus.forgery.swords.SwordForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.events.WanderingSmith;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;

@AutoService(MedievalEvent.class)
public class WanderingSmithEvent extends MerchantEvent implements ForgerySource {

    @Override
    public String id() {
        return "wandering_smith_event";
    }

    @Override
    protected String merchantId() {
        return WanderingSmith.ID;
    }

    @Override
    public Material iconType() {
        return Material.ANVIL;
    }

    @Override
    public Component iconName() {
        return Component.text("Wandering Smith", NamedTextColor.YELLOW);
    }

    @Override
    public List<Component> iconLore() {
        return List.of(
                Component.text("Sells swords of selected ")
                        .append(Component.text("forges", NamedTextColor.GOLD))
                        .append(Component.text(".")),
                Component.text("Will also sell the fitting ")
                        .append(Component.text("templates", NamedTextColor.AQUA))
                        .append(Component.text("."))
        );
    }

    @Override
    public List<String> sourceForgeryIds() {
        // Ids follow the registry's forgery order and are collected into a list that the next two
        // lines append to. Each call starts again from the current registry.
        List<String> forgeryIds = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery -> forgery instanceof SwordForgery || forgery instanceof ShieldForgery)
                .map(ForgeryUpgrade::forgeryId)
                .collect(Collectors.toList());

        // These two ids are added whatever the filter finds, and they always come after all the
        // filtered ids.
        forgeryIds.add("default");
        forgeryIds.add("large_scythe");

        return forgeryIds;
    }
}
