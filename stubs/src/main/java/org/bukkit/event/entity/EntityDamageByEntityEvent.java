// Stand-in of the Paper API (not the real server): an entity is hurt by another.
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;

public class EntityDamageByEntityEvent extends EntityDamageEvent
{
    private final Entity damager;
    private final boolean critical;

    public EntityDamageByEntityEvent(@NotNull Entity damager, @NotNull Entity damagee, @NotNull DamageCause cause, @NotNull DamageSource damageSource, double damage, boolean blocked, boolean critical)
    {
        super(damagee, cause, damageSource, damage, blocked);
        this.damager = damager;
        this.critical = critical;
    }

    public @NotNull Entity getDamager()
    {
        return damager;
    }

    public boolean isCritical()
    {
        return critical;
    }
}
