// Stand-in of the Paper API (not the real server): a key of a value in a given registry.
package io.papermc.paper.registry;

import net.kyori.adventure.key.Key;
import org.jetbrains.annotations.NotNull;

public interface TypedKey<T> extends net.kyori.adventure.key.Keyed
{
    static <T> @NotNull TypedKey<T> create(@NotNull RegistryKey<T> registryKey, @NotNull Key key)
    {
        return new standin.Components.Typed<>(registryKey, key);
    }

    @NotNull RegistryKey<T> registryKey();
}
