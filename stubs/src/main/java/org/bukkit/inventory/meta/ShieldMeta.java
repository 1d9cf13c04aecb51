// Stand-in of the Paper API (not the real server): item data of a shield and its banner patterns.
package org.bukkit.inventory.meta;

import org.bukkit.DyeColor;
import org.bukkit.block.banner.Pattern;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface ShieldMeta extends ItemMeta
{
    @Nullable DyeColor getBaseColor();

    void setBaseColor(@Nullable DyeColor color);

    @NotNull List<Pattern> getPatterns();

    void addPattern(@NotNull Pattern pattern);
}
