// Stand-in of the Paper API (not the real server): a piglin brute.
package org.bukkit.entity;

public interface PiglinBrute extends Monster, Ageable
{
}
