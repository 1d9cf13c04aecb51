// Stand-in of the Paper API (not the real server): a mob with a baby form.
package org.bukkit.entity;

public interface Ageable extends Creature
{
    boolean isAdult();

    void setAdult();

    void setBaby();
}
