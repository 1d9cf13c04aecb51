// Stand-in of the Paper API (not the real server): the rarity of an item.
package org.bukkit.inventory;

public enum ItemRarity
{
    COMMON, UNCOMMON, RARE, EPIC
}
