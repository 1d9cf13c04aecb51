// Stand-in of the Paper API (not the real server): an RGB colour.
package org.bukkit;

import org.jetbrains.annotations.NotNull;

public final class Color
{
    public static final Color AQUA = fromRGB(0x00FFFF);
    public static final Color BLACK = fromRGB(0x000000);
    public static final Color GRAY = fromRGB(0x808080);
    public static final Color GREEN = fromRGB(0x008000);
    public static final Color LIME = fromRGB(0x00FF00);
    public static final Color YELLOW = fromRGB(0xFFFF00);

    /**
     * Holds only the 24 RGB bits, while Bukkit's own Color also stores an alpha, which fromRGB
     * sets to opaque.
     */
    private final int rgb;

    private Color(int rgb)
    {
        this.rgb = rgb;
    }

    public static @NotNull Color fromRGB(int rgb)
    {
        if ((rgb >> 24) != 0)
            throw new IllegalArgumentException("Extraneous data in: " + rgb);
        return new Color(rgb);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Color that && rgb == that.rgb;
    }

    @Override
    public int hashCode()
    {
        return rgb;
    }

    @Override
    public String toString()
    {
        return String.format("Color:[rgb0x%06X]", rgb);
    }
}
