/*
 * Defines the longsword variant of the sword forgeries. Its default stat map adds 1.5 attack
 * damage and 0.5 sweeping damage ratio and subtracts 0.3 attack speed, all as flat additions tied
 * to the main-hand slot group. The class supplies only its id, display name and these stats; the
 * base items, group label and group lore come from the sword parent.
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
public class LongswordForgery extends SwordForgery {

    public static final String ID = "longsword";

    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        // Insertion order decides the order in which these three entries are iterated.
        final LinkedHashMap<Attribute, AttributeModifier> attrMap = new LinkedHashMap<>();

        attrMap.put(Attribute.ATTACK_DAMAGE, createModifier(1.5d, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        attrMap.put(Attribute.ATTACK_SPEED, createModifier(-0.3d, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        attrMap.put(Attribute.SWEEPING_DAMAGE_RATIO, createModifier(0.5d, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));

        return attrMap;
    }

    @Override
    public String forgeryName() {
        return "Longsword";
    }
}
