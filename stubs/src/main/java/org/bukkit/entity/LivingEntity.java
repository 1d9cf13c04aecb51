// Stand-in of the Paper API (not the real server): a living entity.
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.Location;
import org.bukkit.attribute.Attributable;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LivingEntity extends Attributable, Damageable, ProjectileSource
{
    double getEyeHeight();

    @NotNull Location getEyeLocation();

    boolean hasLineOfSight(@NotNull Entity other);

    @Nullable EntityEquipment getEquipment();

    void heal(double amount);

    int getNoDamageTicks();

    void setNoDamageTicks(int ticks);

    void knockback(double strength, double directionX, double directionZ);

    boolean isLeashed();

    @NotNull Entity getLeashHolder();

    boolean setLeashHolder(@Nullable Entity holder);

    boolean getRemoveWhenFarAway();

    void setRemoveWhenFarAway(boolean remove);

    boolean getCanPickupItems();

    void setCanPickupItems(boolean pickup);

    void swingMainHand();

    @NotNull ItemStack getActiveItem();

    boolean addPotionEffect(@NotNull PotionEffect effect);

    @Nullable PotionEffect getPotionEffect(@NotNull PotionEffectType type);

    boolean hasPotionEffect(@NotNull PotionEffectType type);

    void removePotionEffect(@NotNull PotionEffectType type);

    @NotNull Collection<PotionEffect> getActivePotionEffects();
}
