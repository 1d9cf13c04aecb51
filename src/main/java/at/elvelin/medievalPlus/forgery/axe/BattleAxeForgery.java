/*
 * Battle Axe forgery, registered through AutoService as a service of both ForgeryUpgrade and
 * AbstractCustomItemTemplate; it adds a small main-hand bonus to both attack damage and attack
 * speed.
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
public class BattleAxeForgery extends AxeForgery {

    // Becomes the last segment of id(), giving "forgeries.Axe.battle_axe", the value stored under
    // FORGERY_KEY.
    public static final String ID = "battle_axe";

    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    public String forgeryName() {
        return "Battle Axe";
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        // LinkedHashMap keeps attack damage ahead of attack speed whenever the map is iterated.
        var attrMap = new LinkedHashMap<Attribute, AttributeModifier>();

        attrMap.put(Attribute.ATTACK_DAMAGE, createModifier(0.25, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        attrMap.put(Attribute.ATTACK_SPEED, createModifier(0.2, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND));
        return attrMap;
    }
}
