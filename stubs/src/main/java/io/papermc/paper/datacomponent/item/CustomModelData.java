// Stand-in of the Paper API (not the real server): model data strings of an item.
package io.papermc.paper.datacomponent.item;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface CustomModelData
{
    static @NotNull Builder customModelData()
    {
        return new standin.Components.ModelDataBuilder();
    }

    @NotNull List<String> strings();

    interface Builder
    {
        @NotNull Builder addString(@NotNull String string);

        @NotNull CustomModelData build();
    }
}
