// Stand-in of the Paper API (not the real server): something that holds plug-in data.
package org.bukkit.persistence;

import org.jetbrains.annotations.NotNull;

public interface PersistentDataHolder
{
    @NotNull PersistentDataContainer getPersistentDataContainer();
}
