// Stand-in of the Paper API (not the real server): the mining tool component.
package io.papermc.paper.datacomponent.item;

import io.papermc.paper.registry.set.RegistryKeySet;
import net.kyori.adventure.util.TriState;
import org.bukkit.block.BlockType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.List;

/**
 * Unlike Paper's, this interface has no default mining speed, and its builder takes rules only as
 * a collection.
 */
public interface Tool
{
    static @NotNull Builder tool()
    {
        return new standin.Components.ToolBuilder();
    }

    static @NotNull Rule rule(@NotNull RegistryKeySet<BlockType> blocks, @Nullable Float speed, @NotNull TriState correctForDrops)
    {
        return new standin.Components.ToolRule(blocks, speed, correctForDrops);
    }

    @NotNull List<Rule> rules();

    int damagePerBlock();

    interface Rule
    {
        @NotNull RegistryKeySet<BlockType> blocks();

        @Nullable Float speed();

        @NotNull TriState correctForDrops();
    }

    interface Builder
    {
        @NotNull Builder damagePerBlock(int damage);

        @NotNull Builder addRules(@NotNull Collection<Rule> rules);

        @NotNull Tool build();
    }
}
