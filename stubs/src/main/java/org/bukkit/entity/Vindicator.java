// Stand-in of the Paper API (not the real server): a vindicator.
package org.bukkit.entity;

public interface Vindicator extends Monster
{
}
