// Stand-in of the Paper API (not the real server): the dye colours.
package org.bukkit;

public enum DyeColor
{
    LIME, YELLOW, BLACK
}
