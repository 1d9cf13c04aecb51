// Stand-in of the Paper API (not the real server): a player swings an arm.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.jetbrains.annotations.NotNull;

/**
 * Paper's class declares a static getHandlerList; this stub declares none.
 */
public class PlayerAnimationEvent extends PlayerEvent implements Cancellable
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
    private final PlayerAnimationType animationType;

    public PlayerAnimationEvent(@NotNull Player player, @NotNull PlayerAnimationType animationType)
    {
        super(player);
        this.animationType = animationType;
    }

    public @NotNull PlayerAnimationType getAnimationType()
    {
        return animationType;
    }
}
