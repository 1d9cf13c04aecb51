// Stand-in of the Paper API (not the real server): stored plug-in data of a holder.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;

public interface PersistentDataContainer extends PersistentDataContainerView
{
    <P, C> void set(@NotNull NamespacedKey key, @NotNull PersistentDataType<P, C> type, @NotNull C value);

    void remove(@NotNull NamespacedKey key);
}
