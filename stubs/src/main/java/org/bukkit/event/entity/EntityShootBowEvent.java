// Stand-in of the Paper API (not the real server): a living entity shoots a bow.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityShootBowEvent extends EntityEvent implements Cancellable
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
    /**
     * Bow and force are stored without getBow() or getForce(), which Paper offers.
     */
    private final ItemStack bow;
    private final Entity projectile;
    private final float force;

    public EntityShootBowEvent(@NotNull LivingEntity shooter, @Nullable ItemStack bow, @NotNull Entity projectile, float force)
    {
        super(shooter);
        this.bow = bow;
        this.projectile = projectile;
        this.force = force;
    }

    @Override
    public @NotNull LivingEntity getEntity()
    {
        return (LivingEntity) entity;
    }

    public @NotNull Entity getProjectile()
    {
        return projectile;
    }
}
