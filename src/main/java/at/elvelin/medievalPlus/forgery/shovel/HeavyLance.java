/*
 * Defines the heavy lance, a shovel forgery with main-hand modifiers of 4.5 attack damage and -0.3
 * attack speed. Its default pierce range is 4.5 blocks, used when the forgeries config has no
 * value. AutoService lists it as a service for both the custom item template and the forgery
 * upgrade types. The shared shovel base supplies the lore, the tool changes and the pierce attack.
 */
package at.elvelin.medievalPlus.forgery.shovel;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.CustomItemTemplate;

import com.google.auto.service.AutoService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlotGroup;

@AutoService({CustomItemTemplate.class, ForgeryUpgrade.class})
public class HeavyLance extends ShovelForgery {

    public static final String ID = "heavy_lance";

    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    public String forgeryName() {
        return "Heavy Lance";
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        Map<Attribute, AttributeModifier> map = new LinkedHashMap<>();
        map.put(Attribute.ATTACK_DAMAGE, createDefaultModifier(Attribute.ATTACK_DAMAGE, 4.5, EquipmentSlotGroup.MAINHAND));
        map.put(Attribute.ATTACK_SPEED, createDefaultModifier(Attribute.ATTACK_SPEED, -0.3, EquipmentSlotGroup.MAINHAND));
        return map;
    }

    @Override
    protected float defaultAttackRange() {
        return 4.5f;
    }
}
