/*
 * Estimates a caster's melee damage against a target from its attack damage attribute plus
 * enchantment bonuses on the main-hand item.
 */
package at.elvelin.medievalPlus.utils;

import org.bukkit.Tag;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.LivingEntity;

public class EntityUtils {

    public static double resolveDamageDealtWithWeapon(LivingEntity caster, Damageable target) {
        // Without equipment there is no weapon to read, so the result is 0.
        if (caster.getEquipment() == null) return 0;

        //determine damage
        double baseDamage = caster.getAttribute(Attribute.ATTACK_DAMAGE).getValue();

        var weapon = caster.getEquipment().getItemInMainHand();
        var sharpLevel = weapon.getEnchantmentLevel(Enchantment.SHARPNESS);
        // Sharpness adds 0.5 per level plus 0.5; level 3 adds 2.0, so a base of 7 becomes 9.
        baseDamage += sharpLevel > 0 ? (0.5 * (sharpLevel+1)) : 0;

        var smiteLevel = weapon.getEnchantmentLevel(Enchantment.SMITE);
        // Smite is checked first and returns early, so it never stacks with Bane of Arthropods.
        // Level 5 adds 12.5.
        if (smiteLevel > 0 && Tag.ENTITY_TYPES_UNDEAD.isTagged(target.getType())) {
            return baseDamage + (smiteLevel*2.5);
        }

        var baneArthropodLevel = weapon.getEnchantmentLevel(Enchantment.BANE_OF_ARTHROPODS);
        // Level 3 against an arthropod adds 7.5.
        if (baneArthropodLevel > 0 && Tag.ENTITY_TYPES_ARTHROPOD.isTagged(target.getType())) {
            return baseDamage + (baneArthropodLevel*2.5);
        }

        return baseDamage;
    }
}
