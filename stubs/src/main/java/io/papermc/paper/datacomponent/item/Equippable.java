// Stand-in of the Paper API (not the real server): the component that lets an item be worn.
package io.papermc.paper.datacomponent.item;

import org.bukkit.inventory.EquipmentSlot;
import org.jetbrains.annotations.NotNull;

public interface Equippable
{
    @NotNull EquipmentSlot slot();
}
