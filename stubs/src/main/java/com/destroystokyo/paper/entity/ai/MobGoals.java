// Stand-in of the Paper API (not the real server): the goals of mobs.
package com.destroystokyo.paper.entity.ai;

import java.util.Collection;
import org.bukkit.entity.Mob;
import org.jetbrains.annotations.NotNull;

public interface MobGoals
{
    <T extends Mob> void addGoal(@NotNull T mob, int priority, @NotNull Goal<T> goal);

    <T extends Mob> void removeGoal(@NotNull T mob, @NotNull Goal<T> goal);

    <T extends Mob> void removeGoal(@NotNull T mob, @NotNull GoalKey<T> key);

    <T extends Mob> boolean hasGoal(@NotNull T mob, @NotNull GoalKey<T> key);

    <T extends Mob> @NotNull Collection<Goal<T>> getAllGoals(@NotNull T mob);
}
