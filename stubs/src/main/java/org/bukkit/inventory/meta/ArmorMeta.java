// Stand-in of the Paper API (not the real server): item data of armour, with its trim.
package org.bukkit.inventory.meta;

import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.jetbrains.annotations.Nullable;

public interface ArmorMeta extends ItemMeta
{
    @Nullable ArmorTrim getTrim();

    void setTrim(@Nullable ArmorTrim trim);
}
