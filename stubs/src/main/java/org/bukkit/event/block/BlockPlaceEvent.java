// Stand-in of the Paper API (not the real server): a player places a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class BlockPlaceEvent extends BlockEvent implements Cancellable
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
    private final Block placedAgainst;
    private final ItemStack itemInHand;
    private final Player player;
    private final EquipmentSlot hand;

    /**
     * Takes no replaced block state or canBuild flag, unlike the API's constructor, and
     * placedAgainst has no getter here.
     */
    public BlockPlaceEvent(@NotNull Block placedBlock, @NotNull Block placedAgainst, @NotNull ItemStack itemInHand, @NotNull Player thePlayer, @NotNull EquipmentSlot hand)
    {
        super(placedBlock);
        this.placedAgainst = placedAgainst;
        this.itemInHand = itemInHand;
        this.player = thePlayer;
        this.hand = hand;
    }

    public @NotNull Player getPlayer()
    {
        return player;
    }

    public @NotNull Block getBlockPlaced()
    {
        return getBlock();
    }

    public @NotNull ItemStack getItemInHand()
    {
        return itemInHand;
    }

    public @NotNull EquipmentSlot getHand()
    {
        return hand;
    }
}
