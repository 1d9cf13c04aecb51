// Stand-in of the Paper API (not the real server): who can own a tamed animal.
package org.bukkit.entity;

import java.util.UUID;
import org.jetbrains.annotations.NotNull;

public interface AnimalTamer
{
    @NotNull String getName();

    @NotNull UUID getUniqueId();
}
