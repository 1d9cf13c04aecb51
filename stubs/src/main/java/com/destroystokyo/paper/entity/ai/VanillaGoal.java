// Stand-in of the Paper API (not the real server): a goal of the game itself.
package com.destroystokyo.paper.entity.ai;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Mob;

public interface VanillaGoal<T extends Mob> extends Goal<T>
{
    GoalKey<Creature> MELEE_ATTACK = GoalKey.of(Creature.class, NamespacedKey.minecraft("melee_attack"));
}
