// Stand-in of the Paper API (not the real server): a player is about to attack an entity.
package io.papermc.paper.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

public class PrePlayerAttackEntityEvent extends PlayerEvent implements Cancellable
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
    private final Entity attacked;
    private final boolean willAttack;

    public PrePlayerAttackEntityEvent(@NotNull Player player, @NotNull Entity attacked, boolean willAttack)
    {
        super(player);
        this.attacked = attacked;
        this.willAttack = willAttack;
    }

    public @NotNull Entity getAttacked()
    {
        return attacked;
    }

    public boolean willAttack()
    {
        return willAttack;
    }
}
