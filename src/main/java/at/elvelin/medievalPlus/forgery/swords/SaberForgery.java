/*
 * Defines the saber variant of the sword forgeries. Its default stat map subtracts 0.5 attack
 * damage and adds 0.1 attack speed, both as flat additions tied to the main-hand slot group. The
 * base items, group label, default item type and group lore come from the sword parent, so this
 * class supplies only its id, display name and stats.
 */
package at.elvelin.medievalPlus.forgery.swords;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;

import com.google.auto.service.AutoService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlotGroup;

@AutoService({ForgeryUpgrade.class, AbstractCustomItemTemplate.class})
public class SaberForgery extends SwordForgery {

    public static final String ID = "saber";

    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        final LinkedHashMap<Attribute, AttributeModifier> attrMap = new LinkedHashMap<>();

        attrMap.put(Attribute.ATTACK_DAMAGE, createModifier(-0.5d, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        attrMap.put(Attribute.ATTACK_SPEED, createModifier(0.1d, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));

        return attrMap;
    }

    @Override
    public String forgeryName() {
        return "Saber";
    }
}
