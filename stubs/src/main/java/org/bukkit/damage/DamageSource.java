// Stand-in of the Paper API (not the real server): what caused a hit.
package org.bukkit.damage;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lacks the API's isIndirect, getSourceLocation, getFoodExhaustion and scalesWithDifficulty.
 */
public interface DamageSource
{
    static @NotNull Builder builder(@NotNull DamageType type)
    {
        return new standin.Damage.SourceBuilder(type);
    }

    @NotNull DamageType getDamageType();

    @Nullable Entity getCausingEntity();

    @Nullable Entity getDirectEntity();

    @Nullable Location getDamageLocation();

    interface Builder
    {
        @NotNull Builder withCausingEntity(@NotNull Entity entity);

        @NotNull Builder withDirectEntity(@NotNull Entity entity);

        @NotNull Builder withDamageLocation(@NotNull Location location);

        @NotNull DamageSource build();
    }
}
