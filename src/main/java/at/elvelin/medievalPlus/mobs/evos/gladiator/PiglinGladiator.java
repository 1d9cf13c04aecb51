/*
 * Defines the Piglin gladiator: a GladiatorEvo bound to Piglin entities. Its equipment comes from
 * the shared gladiator setup, while this class gives its id, spawn chance, head texture,
 * gold-coloured name and two-line lore.
 */
package at.elvelin.medievalPlus.mobs.evos.gladiator;

import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.shovel.ShovelForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.entity.Piglin;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * AutoService writes a service entry for MedievalMob, so a ServiceLoader lookup finds this class
 * without manual registration.
 */
@AutoService(MedievalMob.class)
public class PiglinGladiator extends GladiatorEvo<Piglin> implements ForgerySource, Listener {

    public static final String ID = "piglin_gladiator";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull Class<Piglin> entityClazz() {
        return Piglin.class;
    }

    @Override
    public double defaultSpawnChance() {
        // A default of 0.1, lower than the zombified variant's 0.15.
        return 0.1;
    }

    @Override
    public String headURL() {
        return "a32168297ac10904dbb6b894058ef7dbddb6f77cdd21340d1f25e53acd507ef3";
    }

    @Override
    public Component customName() {
        return Component.text("Piglin Gladiator", TextColor.color(0xFFC914));
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("A fearsome piglin gladiator who wields a"),
                Component.text("golden lance ", NamedTextColor.GOLD).append(Component.text("ready to fight for glory.", NamedTextColor.WHITE))
        );
    }

    /**
     * Gives the same result as GladiatorEvo's version: the ids of all registered ShovelForgery
     * upgrades.
     */
    @Override
    public List<String> sourceForgeryIds() {
        return CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery -> forgery instanceof ShovelForgery)
                .map(ForgeryUpgrade::forgeryId)
                .toList();
    }
}
