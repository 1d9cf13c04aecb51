/*
 * Turns a drowned into a deep-water variant with a harpoon trident, black leather armour and 15
 * extra maximum health. It qualifies only below a fixed height. As a forgery source it lists the
 * harpoon forgery, and configureMob looks that forgery up in the registry when the mob is
 * equipped.
 */
package at.elvelin.medievalPlus.mobs.evos.conditional;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.trident.HarpoonForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Drowned;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class DeepSeaDrowned implements ConditionalEvo<Drowned>, ForgerySource {

    @Override
    public String id() {
        return "deep_sea_drowned";
    }

    @Override
    public @NotNull Class<Drowned> entityClazz() {
        return Drowned.class;
    }

    /**
     * Key for the maximum-health modifier, so this modifier can be told apart from others on the
     * attribute.
     */
    private static final NamespacedKey HEALTH_BONUS = new NamespacedKey(MedievalPlus.getPlugin(), "deep_sea_drowned_bonus");
    /**
     * Upper bound on the Y coordinate, used both by the spawn condition and in the lore text.
     */
    private static final int MAX_HEIGHT = 45;

    @Override
    public @NotNull Drowned configureMob(Drowned mob) {
        // Runs the shared configuration first, then equips and buffs the mob that it returns.
        mob = ConditionalEvo.super.configureMob(mob);

        EntityEquipment equipment = mob.getEquipment();

        // set harpoon
        ForgeryUpgrade harpoonForgery = CustomItemRegistry.getInstance().getAllForgeries().stream()
            .filter(forgery -> forgery instanceof HarpoonForgery)
            .findFirst()
            .orElse(null);
        ItemStack trident = ItemStack.of(Material.TRIDENT);
        // If no HarpoonForgery is registered, the mob carries a plain trident instead of leaving
        // its hand empty.
        equipment.setItemInMainHand(harpoonForgery == null ? trident : harpoonForgery.applyForgery(trident));
        // A drop chance of 1.0 makes the trident drop whenever the mob dies.
        equipment.setItemInMainHandDropChance(1.0f);

        // set leather armor
        equipment.setChestplate(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_CHESTPLATE), Color.BLACK));
        equipment.setLeggings(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_LEGGINGS), Color.BLACK));
        equipment.setBoots(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_BOOTS), Color.BLACK));

        // health boost
        mob.getAttribute(Attribute.MAX_HEALTH).addModifier(new AttributeModifier(
            HEALTH_BONUS,
            15,
            AttributeModifier.Operation.ADD_NUMBER
        ));
        // Raising the maximum does not fill the new room, so healing by 30 lets current health
        // rise into the extra 15 points (20 + 15 = 35 for a standard drowned).
        mob.heal(30);

        return mob;
    }

    @Override
    public @NotNull Predicate<Drowned> condition() {
        // Strict comparison: a drowned at Y 44.9 qualifies, one at Y 45.0 does not.
        return drowned -> drowned.getLocation().getY() < MAX_HEIGHT;
    }

    @Override
    public double defaultSpawnChance() {
        return 0.6;
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(
            Component.text("A sturdy drowned of deep waters carrying"),
            Component.text("a mighty harpoon."));
    }

    @Override
    public @NotNull Component loreCondition() {
        // Renders as "below height 45", taken from the same constant the predicate uses.
        return Component.text("below height ", NamedTextColor.GRAY).append(
            Component.text(MAX_HEIGHT, NamedTextColor.AQUA));
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("harpoon");
    }

    @Override
    public String headURL() {
        return "c8513c4e4f387d901d35120fee70261905035f86bc8608dc308ce4b3bdb36325";
    }

    @Override
    public Component customName() {
        return Component.text("Deep Sea Drowned", TextColor.color(0x3333CC));
    }
}
