// Stand-in of the Paper API (not the real server): a human: a player.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HumanEntity extends LivingEntity, AnimalTamer, InventoryHolder
{
    @Override
    @NotNull PlayerInventory getInventory();

    @Override
    @NotNull EntityEquipment getEquipment();

    @NotNull GameMode getGameMode();

    void setGameMode(@NotNull GameMode mode);

    float getAttackCooldown();

    boolean isBlocking();

    @Nullable InventoryView openInventory(@NotNull Inventory inventory);

    void closeInventory();
}
