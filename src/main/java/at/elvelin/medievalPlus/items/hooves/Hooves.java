/*
 * Shared base for every hoof plate tier. Each subclass only supplies a material name, two bonus
 * values, a base material and a minimum cost. From these, this class derives the id, the display
 * name and two feet-slot attribute modifiers. It also fixes the sale multiplier and turns the
 * finished item into a glinting, unstackable item without lore.
 */
package at.elvelin.medievalPlus.items.hooves;

import at.elvelin.medievalPlus.items.AttributeItemTemplate;
import at.elvelin.medievalPlus.items.interfaces.Merchandise;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public abstract class Hooves extends AttributeItemTemplate implements Merchandise {

    @Override
    public final @NotNull String id() {
        // For example, the material name "iron" gives the id "Hooves.iron_hooves". The method is
        // final, so every tier follows this pattern.
        return "Hooves." + materialName() + "_hooves";
    }

    protected abstract String materialName();

    @Override
    public @NotNull Component customName() {
        // Capitalises only the first letter, so "netherite" becomes "Netherite Hoof Plates".
        // Italics are switched off explicitly.
        return Component.text(materialName().toUpperCase().charAt(0) + materialName().substring(1) + " Hoof Plates").decoration(TextDecoration.ITALIC, false);
    }

    public abstract double movementBonus();

    public abstract double jumpBonus();

    @Override
    public float maxMultiplier() {
        return 1.3f;
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        LinkedHashMap<Attribute, AttributeModifier> attrMap = new LinkedHashMap<>();

        // The LinkedHashMap keeps speed before jump. MULTIPLY_SCALAR_1 adds the bonus times the
        // base value, so a bonus of 0.25 means plus 25 percent, active only in the feet slot
        // group.
        attrMap.put(Attribute.MOVEMENT_SPEED, createModifier(movementBonus(), AttributeModifier.Operation.MULTIPLY_SCALAR_1, EquipmentSlotGroup.FEET));
        attrMap.put(Attribute.JUMP_STRENGTH, createModifier(jumpBonus(), AttributeModifier.Operation.MULTIPLY_SCALAR_1, EquipmentSlotGroup.FEET));

        return attrMap;
    }

    @Override
    public @NotNull List<Component> lore() {
        return List.of();
    }

    @Override
    protected @NotNull ItemStack configureItem(ItemStack item) {
        // The parent configuration runs first, and the stack-size and glint settings are then
        // layered onto its result.
        item = super.configureItem(item);

        item.editMeta(meta -> {
            meta.setMaxStackSize(1);
            meta.setEnchantmentGlintOverride(true);
        });

        return item;
    }
}
