// Stand-in of the Paper API (not the real server): a zombie.
package org.bukkit.entity;

public interface Zombie extends Monster, Ageable
{
    boolean canBreakDoors();

    void setCanBreakDoors(boolean flag);
}
