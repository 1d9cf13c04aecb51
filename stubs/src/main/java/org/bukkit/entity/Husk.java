// Stand-in of the Paper API (not the real server): a husk.
package org.bukkit.entity;

public interface Husk extends Zombie
{
}
