// Stand-in of the Paper API (not the real server): how much blocked damage a shield takes away.
package io.papermc.paper.datacomponent.item.blocksattacks;

import io.papermc.paper.registry.set.RegistryKeySet;
import org.bukkit.damage.DamageType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DamageReduction
{
    static @NotNull Builder damageReduction()
    {
        return new standin.Components.ReductionBuilder();
    }

    @Nullable RegistryKeySet<DamageType> type();

    float horizontalBlockingAngle();

    float base();

    float factor();

    interface Builder
    {
        @NotNull Builder type(@Nullable RegistryKeySet<DamageType> type);

        @NotNull Builder horizontalBlockingAngle(float angle);

        @NotNull Builder base(float base);

        @NotNull Builder factor(float factor);

        @NotNull DamageReduction build();
    }
}
