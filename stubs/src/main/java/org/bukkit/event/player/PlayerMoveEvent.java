// Stand-in of the Paper API (not the real server): a player moves.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.jetbrains.annotations.NotNull;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable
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
     * There is no setFrom or setTo here, unlike Paper, so handlers cannot change these locations.
     */
    private Location from;
    private Location to;

    public PlayerMoveEvent(@NotNull Player player, @NotNull Location from, @NotNull Location to)
    {
        super(player);
        this.from = from;
        this.to = to;
    }

    public @NotNull Location getFrom()
    {
        return from;
    }

    public @NotNull Location getTo()
    {
        return to;
    }
}
