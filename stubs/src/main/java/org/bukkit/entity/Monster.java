// Stand-in of the Paper API (not the real server): a hostile mob.
package org.bukkit.entity;

public interface Monster extends Creature
{
}
