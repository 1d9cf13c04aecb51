/*
 * Great Axe forgery, registered through AutoService under ForgeryUpgrade and
 * AbstractCustomItemTemplate; it trades attack speed for a large main-hand attack damage bonus.
 */
package at.elvelin.medievalPlus.forgery.axe;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;

import com.google.auto.service.AutoService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlotGroup;

@AutoService({ForgeryUpgrade.class, AbstractCustomItemTemplate.class})
public class GreatAxeForgery extends AxeForgery {

    // Yields the id "forgeries.Axe.great_axe" and the model key path forged_weapons/axe/great_axe.
    public static final String ID = "great_axe";


    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    public String forgeryName() {
        return "Great Axe";
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        var attrMap = new LinkedHashMap<Attribute, AttributeModifier>();

        attrMap.put(Attribute.ATTACK_DAMAGE, createModifier(2.5, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        // When forging, this amount is added to the base item's default speed modifier, so the
        // combined modifier ends 0.4 lower.
        attrMap.put(Attribute.ATTACK_SPEED, createModifier(-0.4, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        return attrMap;
    }
}
