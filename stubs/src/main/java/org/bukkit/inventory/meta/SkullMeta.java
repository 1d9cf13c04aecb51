// Stand-in of the Paper API (not the real server): item data of a head and its profile.
package org.bukkit.inventory.meta;

import com.destroystokyo.paper.profile.PlayerProfile;
import org.jetbrains.annotations.Nullable;

public interface SkullMeta extends ItemMeta
{
    @Nullable PlayerProfile getPlayerProfile();

    void setPlayerProfile(@Nullable PlayerProfile profile);
}
