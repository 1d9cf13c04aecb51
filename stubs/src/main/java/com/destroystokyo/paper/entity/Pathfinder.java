// Stand-in of the Paper API (not the real server): a mob's path finder.
package com.destroystokyo.paper.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.jetbrains.annotations.NotNull;

public interface Pathfinder
{
    @NotNull Mob getEntity();

    void stopPathfinding();

    boolean hasPath();

    boolean moveTo(@NotNull Location location, double speed);

    boolean moveTo(@NotNull LivingEntity target, double speed);
}
