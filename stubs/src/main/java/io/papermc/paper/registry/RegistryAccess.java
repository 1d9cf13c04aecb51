// Stand-in of the Paper API (not the real server): access to the registries by key.
package io.papermc.paper.registry;

import org.bukkit.Keyed;
import org.bukkit.Registry;
import org.jetbrains.annotations.NotNull;

public interface RegistryAccess
{
    static @NotNull RegistryAccess registryAccess()
    {
        return standin.RegistryImpl.ACCESS;
    }

    <T extends Keyed> @NotNull Registry<T> getRegistry(@NotNull RegistryKey<T> key);
}
