// Stand-in of the Paper API (not the real server): a drowned.
package org.bukkit.entity;

public interface Drowned extends Zombie
{
}
