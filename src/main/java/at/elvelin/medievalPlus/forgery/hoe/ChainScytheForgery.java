/*
 * Defines the chain scythe, a scythe forgery published as a ForgeryUpgrade service through
 * AutoService under the id "chain_scythe". Its default modifiers are +5 attack damage and -2.5
 * attack speed, both added as flat numbers while the item is held in the main hand.
 */
package at.elvelin.medievalPlus.forgery.hoe;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;

import com.google.auto.service.AutoService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlotGroup;

@AutoService(ForgeryUpgrade.class)
public class ChainScytheForgery extends ScytheForgery {
    public static final String ID = "chain_scythe";

    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    public String forgeryName() {
        return "Chain Scythe";
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        // The LinkedHashMap keeps damage ahead of speed, so anything iterating the map sees them
        // in insertion order.
        LinkedHashMap<Attribute, AttributeModifier> attrMap = new LinkedHashMap<>();
        attrMap.put(Attribute.ATTACK_DAMAGE, createModifier(5, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        attrMap.put(Attribute.ATTACK_SPEED, createModifier(-2.5, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        return attrMap;
    }
}
