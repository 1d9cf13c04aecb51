// Stand-in of the Paper API (not the real server): a coloured banner pattern.
package org.bukkit.block.banner;

import org.bukkit.DyeColor;
import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public class Pattern
{
    private final DyeColor color;
    private final PatternType pattern;

    public Pattern(@NotNull DyeColor color, @NotNull PatternType pattern)
    {
        this.color = color;
        this.pattern = pattern;
    }

    public @NotNull DyeColor getColor()
    {
        return color;
    }

    public @NotNull PatternType getPattern()
    {
        return pattern;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Pattern that && color == that.color && pattern == that.pattern;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(color, pattern);
    }
}
