// Stand-in of the Paper API (not the real server): an event about a player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;

public abstract class PlayerEvent extends Event
{
    protected Player player;

    public PlayerEvent(@NotNull Player who)
    {
        player = who;
    }

    public final @NotNull Player getPlayer()
    {
        return player;
    }
}
