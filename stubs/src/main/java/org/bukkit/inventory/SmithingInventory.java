// Stand-in of the Paper API (not the real server): the slots of a smithing table.
package org.bukkit.inventory;

import org.jetbrains.annotations.Nullable;

public interface SmithingInventory extends Inventory
{
    @Nullable ItemStack getInputTemplate();

    void setInputTemplate(@Nullable ItemStack item);

    @Nullable ItemStack getInputEquipment();

    @Nullable ItemStack getInputMineral();

    @Nullable Recipe getRecipe();
}
