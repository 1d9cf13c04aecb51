// Stand-in of the Paper API (not the real server): a player's inventory with hotbar, armour and off hand.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PlayerInventory extends Inventory
{
    @NotNull ItemStack getItem(@NotNull EquipmentSlot slot);

    void setItem(@NotNull EquipmentSlot slot, @Nullable ItemStack item);

    @NotNull ItemStack getItemInMainHand();

    void setItemInMainHand(@Nullable ItemStack item);

    @NotNull ItemStack getItemInOffHand();

    void setItemInOffHand(@Nullable ItemStack item);

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);
}
