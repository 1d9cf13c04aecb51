// Stand-in of the Paper API (not the real server): the animations a player plays.
package org.bukkit.event.player;

public enum PlayerAnimationType
{
    ARM_SWING,
    OFF_ARM_SWING
}
