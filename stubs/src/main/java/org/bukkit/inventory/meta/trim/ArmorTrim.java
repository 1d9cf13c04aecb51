// Stand-in of the Paper API (not the real server): a trim on armour.
package org.bukkit.inventory.meta.trim;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public class ArmorTrim
{
    private final TrimMaterial material;
    private final TrimPattern pattern;

    public ArmorTrim(@NotNull TrimMaterial material, @NotNull TrimPattern pattern)
    {
        // A null material or pattern is kept here as given; Bukkit's constructor rejects either
        // null argument.
        this.material = material;
        this.pattern = pattern;
    }

    public @NotNull TrimMaterial getMaterial()
    {
        return material;
    }

    public @NotNull TrimPattern getPattern()
    {
        return pattern;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ArmorTrim that && material == that.material && pattern == that.pattern;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(material, pattern);
    }
}
