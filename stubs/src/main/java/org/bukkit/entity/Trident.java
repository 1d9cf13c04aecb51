// Stand-in of the Paper API (not the real server): a thrown trident.
package org.bukkit.entity;

public interface Trident extends AbstractArrow
{
    int getLoyaltyLevel();

    void setLoyaltyLevel(int level);
}
