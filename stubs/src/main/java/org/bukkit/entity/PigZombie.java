// Stand-in of the Paper API (not the real server): a zombified piglin.
package org.bukkit.entity;

public interface PigZombie extends Zombie
{
}
