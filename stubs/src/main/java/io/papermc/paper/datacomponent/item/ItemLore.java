// Stand-in of the Paper API (not the real server): the lore component.
package io.papermc.paper.datacomponent.item;

import net.kyori.adventure.text.Component;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface ItemLore
{
    @NotNull List<Component> lines();
}
