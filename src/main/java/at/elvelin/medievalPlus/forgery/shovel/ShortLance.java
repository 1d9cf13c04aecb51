/*
 * Defines the short lance, a shovel forgery that trades damage for speed. It has main-hand
 * modifiers of 1 attack damage and 0.4 attack speed, and a default pierce range of 3.5 blocks. The
 * range is only a fallback: ShovelForgery reads the configured value and lifts anything below 3 up
 * to 3. AutoService exposes it as both a custom item template and a forgery upgrade.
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
public class ShortLance extends ShovelForgery {

    public static final String ID = "short_lance";

    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    public String forgeryName() {
        return "Short Lance";
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        Map<Attribute, AttributeModifier> map = new LinkedHashMap<>();
        map.put(Attribute.ATTACK_DAMAGE, createDefaultModifier(Attribute.ATTACK_DAMAGE, 1, EquipmentSlotGroup.MAINHAND));
        map.put(Attribute.ATTACK_SPEED, createDefaultModifier(Attribute.ATTACK_SPEED, 0.4, EquipmentSlotGroup.MAINHAND));
        return map;
    }

    @Override
    protected float defaultAttackRange() {
        return 3.5f;
    }
}
