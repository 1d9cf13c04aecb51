// Stand-in of the Paper API (not the real server): item data of dyeable leather armour.
package org.bukkit.inventory.meta;

import org.bukkit.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LeatherArmorMeta extends ItemMeta
{
    @NotNull Color getColor();

    void setColor(@Nullable Color color);
}
