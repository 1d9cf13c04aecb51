// Stand-in of the Paper API (not the real server): an entity with health.
package org.bukkit.entity;

import org.bukkit.damage.DamageSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Damageable extends Entity
{
    void damage(double amount);

    void damage(double amount, @Nullable Entity source);

    void damage(double amount, @NotNull DamageSource source);

    double getHealth();

    void setHealth(double health);
}
