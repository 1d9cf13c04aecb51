/*
 * Defines the Pick forgery, a pickaxe variant with its own main-hand attack damage, attack speed
 * and mining efficiency modifiers, and without the tool and weapon rewrite of its parent.
 */
package at.elvelin.medievalPlus.forgery.pickaxe;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;

import com.google.auto.service.AutoService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;

@AutoService({ForgeryUpgrade.class, AbstractCustomItemTemplate.class})
public class PickForgery extends PickaxeForgery {
  public static final String ID = "pick";

  @Override
  public String forgeryId() {
    return ID;
  }

  @Override
  public String forgeryName() {
    return "Pick";
  }

  @Override
  protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
    // Three modifiers in insertion order, all bound to the main hand: 2.5 attack damage, 0.1
    // attack speed and 5 mining efficiency.
    LinkedHashMap<Attribute, AttributeModifier> attrMap = new LinkedHashMap<>();
    attrMap.put(
        Attribute.ATTACK_DAMAGE,
        createDefaultModifier(Attribute.ATTACK_DAMAGE, 2.5d, EquipmentSlotGroup.MAINHAND));
    attrMap.put(
        Attribute.ATTACK_SPEED,
        createDefaultModifier(Attribute.ATTACK_SPEED, 0.1d, EquipmentSlotGroup.MAINHAND));
    attrMap.put(
        Attribute.MINING_EFFICIENCY,
        createDefaultModifier(Attribute.MINING_EFFICIENCY, 5d, EquipmentSlotGroup.MAINHAND));
    return attrMap;
  }

  // The empty body replaces the PickaxeForgery version. A Pick therefore keeps its own tool
  // component, gets no weapon component and avoids the halved mining speeds and the durability
  // cost per block.
  @Override
  protected void applyExtraForgeryStats(ItemStack input) {
    // Nothing additional needed
  }
}
