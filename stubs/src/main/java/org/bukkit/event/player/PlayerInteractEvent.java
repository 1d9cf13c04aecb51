// Stand-in of the Paper API (not the real server): a player clicks air or a block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable
{
    /**
     * A plain flag that starts false here; in Paper, cancellation follows the use-block result,
     * which starts denied when no block is clicked.
     */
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
    private final Action action;
    private final ItemStack item;
    private final Block clickedBlock;
    private final EquipmentSlot hand;

    public PlayerInteractEvent(@NotNull Player who, @NotNull Action action, @Nullable ItemStack item, @Nullable Block clickedBlock, @Nullable EquipmentSlot hand)
    {
        super(who);
        this.action = action;
        this.item = item;
        this.clickedBlock = clickedBlock;
        this.hand = hand;
    }

    public @NotNull Action getAction()
    {
        return action;
    }

    public @Nullable ItemStack getItem()
    {
        return item;
    }

    public @Nullable EquipmentSlot getHand()
    {
        return hand;
    }
}
