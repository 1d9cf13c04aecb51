// Stand-in of the Paper API (not the real server): a mob AI goal.
package com.destroystokyo.paper.entity.ai;

import java.util.EnumSet;
import org.bukkit.entity.Mob;
import org.jetbrains.annotations.NotNull;

public interface Goal<T extends Mob>
{
    boolean shouldActivate();

    default boolean shouldStayActive()
    {
        return shouldActivate();
    }

    default void start()
    {
    }

    default void stop()
    {
    }

    default void tick()
    {
    }

    @NotNull GoalKey<T> getKey();

    @NotNull EnumSet<GoalType> getTypes();
}
