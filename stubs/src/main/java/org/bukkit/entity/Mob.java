// Stand-in of the Paper API (not the real server): a mob with AI.
package org.bukkit.entity;

import com.destroystokyo.paper.entity.Pathfinder;
import org.bukkit.loot.Lootable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Mob extends LivingEntity, Lootable
{
    @NotNull Pathfinder getPathfinder();

    @Nullable LivingEntity getTarget();

    void setTarget(@Nullable LivingEntity target);

    void lookAt(@NotNull Entity entity);
}
