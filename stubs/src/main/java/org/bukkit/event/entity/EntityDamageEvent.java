// Stand-in of the Paper API (not the real server): an entity is hurt.
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.jetbrains.annotations.NotNull;

public class EntityDamageEvent extends EntityEvent implements Cancellable
{
    private boolean cancelled;

    @Override
    public boolean isCancelled()
    {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel)
    {
        cancelled = cancel;
    }
    private final DamageCause cause;
    private final DamageSource damageSource;
    private final boolean blocked;
    private double damage;

    /** A blocked hit (a shield held up towards the attacker) has final damage 0. */
    public EntityDamageEvent(@NotNull Entity damagee, @NotNull DamageCause cause, @NotNull DamageSource damageSource, double damage, boolean blocked)
    {
        super(damagee);
        this.cause = cause;
        this.damageSource = damageSource;
        this.damage = damage;
        this.blocked = blocked;
    }

    public @NotNull DamageCause getCause()
    {
        return cause;
    }

    public @NotNull DamageSource getDamageSource()
    {
        return damageSource;
    }

    public double getDamage()
    {
        return damage;
    }

    public void setDamage(double damage)
    {
        this.damage = damage;
    }

    /** The damage after blocking and armour. */
    public double getFinalDamage()
    {
        return blocked ? 0 : standin.Damage.afterArmor(entity, damage);
    }

    public enum DamageCause
    {
        CUSTOM,
        ENTITY_ATTACK,
        ENTITY_SWEEP_ATTACK,
        PROJECTILE,
        KILL
    }
}
