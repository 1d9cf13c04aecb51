/*
 * Defines the dagger variant of the sword forgeries. Its default stat map lowers attack damage by
 * 2, raises attack speed by 0.4 and cuts the sweeping damage ratio by 0.5, each as a flat addition
 * tied to the main-hand slot group. The eligible base items, group label, default item type and
 * group lore are inherited from the sword parent.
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
public class DaggerForgery extends SwordForgery {

    public static final String ID = "dagger";

    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        // A linked map keeps the entries in the order they are put.
        final LinkedHashMap<Attribute, AttributeModifier> attrMap = new LinkedHashMap<>();

        attrMap.put(Attribute.ATTACK_DAMAGE, createModifier(-2d, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        attrMap.put(Attribute.ATTACK_SPEED, createModifier(0.4d, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        attrMap.put(Attribute.SWEEPING_DAMAGE_RATIO, createModifier(-0.5d, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));

        return attrMap;
    }

    @Override
    public String forgeryName() {
        return "Dagger";
    }
}
