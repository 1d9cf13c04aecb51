/*
 * Defines the standard lance, a shovel forgery with main-hand modifiers of 3 attack damage and 0
 * attack speed. Its default pierce range is 4 blocks, which the forgeries config may override; the
 * base class raises any configured value below 3 to 3. AutoService lists it under both the custom
 * item template and the forgery upgrade services.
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
public class Lance extends ShovelForgery {

    public static final String ID = "lance";

    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    public String forgeryName() {
        return "Lance";
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        Map<Attribute, AttributeModifier> map = new LinkedHashMap<>();
        map.put(Attribute.ATTACK_DAMAGE, createDefaultModifier(Attribute.ATTACK_DAMAGE, 3, EquipmentSlotGroup.MAINHAND));
        map.put(Attribute.ATTACK_SPEED, createDefaultModifier(Attribute.ATTACK_SPEED, 0, EquipmentSlotGroup.MAINHAND));
        return map;
    }

    @Override
    protected float defaultAttackRange() {
        return 4;
    }
}
