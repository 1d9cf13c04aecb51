// Stand-in of the Paper API (not the real server): the component that saves its holder from death.
package io.papermc.paper.datacomponent.item;

import io.papermc.paper.datacomponent.item.consumable.ConsumeEffect;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface DeathProtection
{
    static @NotNull Builder deathProtection()
    {
        return new standin.Components.DeathBuilder();
    }

    @NotNull List<ConsumeEffect> deathEffects();

    interface Builder
    {
        @NotNull Builder addEffect(@NotNull ConsumeEffect effect);

        @NotNull DeathProtection build();
    }
}
