// Stand-in of the Paper API (not the real server): a mob that paths.
package org.bukkit.entity;

public interface Creature extends Mob
{
}
