// Stand-in of the Paper API (not the real server): a piglin barters for gold.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Piglin;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PiglinBarterEvent extends EntityEvent implements Cancellable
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
    private final ItemStack input;
    private final List<ItemStack> outcome;

    public PiglinBarterEvent(@NotNull Piglin what, @NotNull ItemStack input, @NotNull List<ItemStack> outcome)
    {
        super(what);
        this.input = input;
        this.outcome = outcome;
    }

    @Override
    public @NotNull Piglin getEntity()
    {
        return (Piglin) entity;
    }

    /** The items the piglin gives; handlers may change the list. */
    public @NotNull List<ItemStack> getOutcome()
    {
        return outcome;
    }
}
