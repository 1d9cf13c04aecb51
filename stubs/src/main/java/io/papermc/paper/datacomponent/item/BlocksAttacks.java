// Stand-in of the Paper API (not the real server): the component that lets an item block attacks.
package io.papermc.paper.datacomponent.item;

import io.papermc.paper.datacomponent.item.blocksattacks.DamageReduction;
import net.kyori.adventure.key.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Unlike Paper's, this interface lacks the item damage function, the bypassing damage tag and the
 * disable sound.
 */
public interface BlocksAttacks
{
    static @NotNull Builder blocksAttacks()
    {
        return new standin.Components.BlocksBuilder();
    }

    float blockDelaySeconds();

    float disableCooldownScale();

    @NotNull List<DamageReduction> damageReductions();

    @Nullable Key blockSound();

    interface Builder
    {
        @NotNull Builder blockDelaySeconds(float seconds);

        @NotNull Builder disableCooldownScale(float scale);

        @NotNull Builder addDamageReduction(@NotNull DamageReduction reduction);

        @NotNull Builder blockSound(@Nullable Key sound);

        @NotNull BlocksAttacks build();
    }
}
