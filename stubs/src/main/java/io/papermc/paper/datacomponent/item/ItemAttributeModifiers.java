// Stand-in of the Paper API (not the real server): the attribute modifiers component.
package io.papermc.paper.datacomponent.item;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface ItemAttributeModifiers
{
    @NotNull List<Entry> modifiers();

    interface Entry
    {
        @NotNull Attribute attribute();

        @NotNull AttributeModifier modifier();
    }
}
