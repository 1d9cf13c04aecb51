/*
 * Defines the zombified piglin gladiator: a GladiatorEvo bound to PigZombie entities. Its armour
 * and lance come from the shared gladiator setup, and this class only supplies its id, spawn
 * chance, head texture, name colour and lore.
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

import org.bukkit.entity.PigZombie;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * AutoService writes a service entry for MedievalMob, so a ServiceLoader lookup finds this class
 * without manual registration.
 */
@AutoService(MedievalMob.class)
public class PigmenGladiator extends GladiatorEvo<PigZombie> implements ForgerySource, Listener {

    public static final String ID = "pigmen_gladiator";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull Class<PigZombie> entityClazz() {
        return PigZombie.class;
    }

    @Override
    public double defaultSpawnChance() {
        // A default of 0.15, higher than the Piglin variant's 0.1.
        return 0.15;
    }

    @Override
    public String headURL() {
        return "82385640be5a84e682126469a7b3631d4285dc71b70c76b94649288f9e11272d";
    }

    @Override
    public Component customName() {
        return Component.text("Pigmen Gladiator", TextColor.color(0xD17512));
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("A zombified gladiator who wields a"),
                Component.text("golden lance ", NamedTextColor.GOLD).append(Component.text("ready to fight with its comrades.", NamedTextColor.WHITE))
        );
    }

    /**
     * Gives the same result as the inherited version: the ids of every registered ShovelForgery.
     */
    @Override
    public List<String> sourceForgeryIds() {
        return CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery -> forgery instanceof ShovelForgery)
                .map(ForgeryUpgrade::forgeryId).toList();
    }
}
