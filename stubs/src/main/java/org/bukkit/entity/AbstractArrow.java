// Stand-in of the Paper API (not the real server): an arrow-like projectile.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public interface AbstractArrow extends Projectile
{
    double getDamage();

    void setDamage(double damage);

    int getPierceLevel();

    void setPierceLevel(int level);

    boolean isInBlock();

    @NotNull ItemStack getItemStack();

    void setItemStack(@NotNull ItemStack item);
}
