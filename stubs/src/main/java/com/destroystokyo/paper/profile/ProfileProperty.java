// Stand-in of the Paper API (not the real server): a named value of a profile, e.g. its "textures".
package com.destroystokyo.paper.profile;

import org.jetbrains.annotations.NotNull;

public record ProfileProperty(@NotNull String name, @NotNull String value)
{
    public @NotNull String getName()
    {
        return name;
    }

    public @NotNull String getValue()
    {
        return value;
    }
}
