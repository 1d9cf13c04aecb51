// Stand-in of the Paper API (not the real server): a set of keys of one registry.
package io.papermc.paper.registry.set;

import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.TypedKey;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public interface RegistryKeySet<T>
{
    @NotNull RegistryKey<T> registryKey();

    @NotNull Collection<TypedKey<T>> values();

    default boolean contains(@NotNull TypedKey<T> valueKey)
    {
        return values().contains(valueKey);
    }
}
