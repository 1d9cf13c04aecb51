// Stand-in of the Paper API (not the real server): the entity attributes.
package org.bukkit.attribute;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public interface Attribute extends Keyed
{
    Attribute ARMOR = () -> NamespacedKey.minecraft("armor");
    Attribute ARMOR_TOUGHNESS = () -> NamespacedKey.minecraft("armor_toughness");
    Attribute ATTACK_DAMAGE = () -> NamespacedKey.minecraft("attack_damage");
    Attribute ATTACK_SPEED = () -> NamespacedKey.minecraft("attack_speed");
    Attribute BURNING_TIME = () -> NamespacedKey.minecraft("burning_time");
    Attribute FOLLOW_RANGE = () -> NamespacedKey.minecraft("follow_range");
    Attribute JUMP_STRENGTH = () -> NamespacedKey.minecraft("jump_strength");
    Attribute KNOCKBACK_RESISTANCE = () -> NamespacedKey.minecraft("knockback_resistance");
    Attribute MAX_HEALTH = () -> NamespacedKey.minecraft("max_health");
    Attribute MINING_EFFICIENCY = () -> NamespacedKey.minecraft("mining_efficiency");
    Attribute MOVEMENT_SPEED = () -> NamespacedKey.minecraft("movement_speed");
    Attribute SCALE = () -> NamespacedKey.minecraft("scale");
    Attribute SPAWN_REINFORCEMENTS = () -> NamespacedKey.minecraft("spawn_reinforcements");
    Attribute SWEEPING_DAMAGE_RATIO = () -> NamespacedKey.minecraft("sweeping_damage_ratio");

}
