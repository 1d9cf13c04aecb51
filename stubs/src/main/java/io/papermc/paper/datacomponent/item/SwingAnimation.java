// Stand-in of the Paper API (not the real server): how an item is swung.
package io.papermc.paper.datacomponent.item;

import org.jetbrains.annotations.NotNull;

public interface SwingAnimation
{
    static @NotNull Builder swingAnimation()
    {
        return new standin.Components.SwingBuilder();
    }

    @NotNull Animation type();

    int duration();

    enum Animation
    {
        STAB
    }

    interface Builder
    {
        @NotNull Builder type(@NotNull Animation type);

        @NotNull Builder duration(int duration);

        @NotNull SwingAnimation build();
    }
}
