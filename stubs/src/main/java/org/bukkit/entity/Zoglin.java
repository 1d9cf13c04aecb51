// Stand-in of the Paper API (not the real server): a zoglin.
package org.bukkit.entity;

public interface Zoglin extends Monster, Ageable
{
}
