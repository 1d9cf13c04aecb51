// Stand-in of the Paper API (not the real server): a piglin.
package org.bukkit.entity;

public interface Piglin extends Monster, Ageable
{
}
