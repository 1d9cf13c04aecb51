// Stand-in of the Paper API (not the real server): builds sets of registry keys.
package io.papermc.paper.registry.set;

import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.TypedKey;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public interface RegistrySet
{
    static <T> @NotNull RegistryKeySet<T> keySet(@NotNull RegistryKey<T> registryKey, @NotNull Iterable<TypedKey<T>> keys)
    {
        List<TypedKey<T>> values = new ArrayList<>();
        keys.forEach(values::add);
        return new standin.Components.KeySet<>(registryKey, null, List.copyOf(values));
    }
}
