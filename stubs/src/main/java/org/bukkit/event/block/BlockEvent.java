// Stand-in of the Paper API (not the real server): an event about a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;

public abstract class BlockEvent extends Event
{
    protected Block block;

    public BlockEvent(@NotNull Block theBlock)
    {
        block = theBlock;
    }

    public final @NotNull Block getBlock()
    {
        return block;
    }
}
