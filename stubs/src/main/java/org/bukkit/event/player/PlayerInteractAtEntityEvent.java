// Stand-in of the Paper API (not the real server): a player right-clicks a point on an entity.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent
{
    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final Vector position;

    public PlayerInteractAtEntityEvent(@NotNull Player who, @NotNull Entity clickedEntity, @NotNull Vector position, @NotNull EquipmentSlot hand)
    {
        super(who, clickedEntity, hand);
        this.position = position;
    }

    /** Handlers of PlayerInteractEntityEvent do not get this event. */
    public static @NotNull HandlerList getHandlerList()
    {
        return HANDLER_LIST;
    }
}
