// Stand-in of the Paper API (not the real server): a living entity dies.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.damage.DamageSource;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class EntityDeathEvent extends EntityEvent implements Cancellable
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
    private final DamageSource damageSource;
    private final List<ItemStack> drops;

    /**
     * Takes no dropped experience, unlike the API's constructor, and the event has no experience
     * getters.
     */
    public EntityDeathEvent(@NotNull LivingEntity entity, @NotNull DamageSource damageSource, @NotNull List<ItemStack> drops)
    {
        super(entity);
        this.damageSource = damageSource;
        this.drops = drops;
    }

    @Override
    public @NotNull LivingEntity getEntity()
    {
        return (LivingEntity) entity;
    }

    public @NotNull DamageSource getDamageSource()
    {
        return damageSource;
    }

    /** The items to drop; handlers may change the list. */
    public @NotNull List<ItemStack> getDrops()
    {
        return drops;
    }
}
