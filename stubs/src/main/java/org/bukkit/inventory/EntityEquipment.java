// Stand-in of the Paper API (not the real server): what an entity holds and wears, with drop chances.
package org.bukkit.inventory;

import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EntityEquipment
{
    @NotNull ItemStack getItem(@NotNull EquipmentSlot slot);

    void setItem(@NotNull EquipmentSlot slot, @Nullable ItemStack item);

    @NotNull ItemStack getItemInMainHand();

    void setItemInMainHand(@Nullable ItemStack item);

    @NotNull ItemStack getItemInOffHand();

    void setItemInOffHand(@Nullable ItemStack item);

    @NotNull ItemStack getHelmet();

    void setHelmet(@Nullable ItemStack item);

    @NotNull ItemStack getChestplate();

    void setChestplate(@Nullable ItemStack item);

    @NotNull ItemStack getLeggings();

    void setLeggings(@Nullable ItemStack item);

    @NotNull ItemStack getBoots();

    void setBoots(@Nullable ItemStack item);

    float getDropChance(@NotNull EquipmentSlot slot);

    void setDropChance(@NotNull EquipmentSlot slot, float chance);

    void setItemInMainHandDropChance(float chance);

    void setItemInOffHandDropChance(float chance);

    void setHelmetDropChance(float chance);

    void setChestplateDropChance(float chance);

    void setLeggingsDropChance(float chance);

    void setBootsDropChance(float chance);

    @NotNull Entity getHolder();
}
