/*
 * Defines the large scythe, a scythe forgery published through AutoService as both a
 * ForgeryUpgrade and an AbstractCustomItemTemplate under the id "large_scythe". It carries +7.5
 * attack damage and -3 attack speed as flat main-hand modifiers.
 */
package at.elvelin.medievalPlus.forgery.hoe;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;

import com.google.auto.service.AutoService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlotGroup;

@AutoService({ForgeryUpgrade.class, AbstractCustomItemTemplate.class})
public class LargeScytheForgery extends ScytheForgery {
    public static final String ID = "large_scythe";

    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    public String forgeryName() {
        return "Large Scythe";
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        LinkedHashMap<Attribute, AttributeModifier> attrMap = new LinkedHashMap<>();
        // Compared with the chain scythe's 5 and -2.5, these values trade swing rate for harder
        // hits.
        attrMap.put(Attribute.ATTACK_DAMAGE, createModifier(7.5, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        attrMap.put(Attribute.ATTACK_SPEED, createModifier(-3, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        return attrMap;
    }
}
