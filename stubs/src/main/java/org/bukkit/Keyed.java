// Stand-in of the Paper API (not the real server): something with a namespaced key.
package org.bukkit;

import net.kyori.adventure.key.Key;
import org.jetbrains.annotations.NotNull;

public interface Keyed extends net.kyori.adventure.key.Keyed
{
    @NotNull NamespacedKey getKey();

    @Override
    default @NotNull Key key()
    {
        return getKey();
    }
}
