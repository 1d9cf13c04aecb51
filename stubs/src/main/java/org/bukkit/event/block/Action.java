// Stand-in of the Paper API (not the real server): what a player's click hit.
package org.bukkit.event.block;

public enum Action
{
    LEFT_CLICK_BLOCK,
    RIGHT_CLICK_BLOCK,
    LEFT_CLICK_AIR,
    RIGHT_CLICK_AIR,
    PHYSICAL;
}
