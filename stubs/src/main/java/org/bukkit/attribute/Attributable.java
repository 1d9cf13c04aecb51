// Stand-in of the Paper API (not the real server): something with attributes.
package org.bukkit.attribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Attributable
{
    @Nullable AttributeInstance getAttribute(@NotNull Attribute attribute);
}
