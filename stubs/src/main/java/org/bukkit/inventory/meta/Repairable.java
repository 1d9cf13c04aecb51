// Stand-in of the Paper API (not the real server): item data with an anvil work penalty.
package org.bukkit.inventory.meta;

public interface Repairable extends ItemMeta
{
    int getRepairCost();

    void setRepairCost(int cost);
}
