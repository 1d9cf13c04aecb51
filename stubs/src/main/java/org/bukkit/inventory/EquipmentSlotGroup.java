// Stand-in of the Paper API (not the real server): a group of slots an attribute modifier works in.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

import java.util.EnumSet;
import java.util.Set;

public final class EquipmentSlotGroup
{
    /**
     * Only three groups exist here; Paper also defines others, such as HAND, OFFHAND and ARMOR.
     */
    public static final EquipmentSlotGroup ANY = new EquipmentSlotGroup("any", EnumSet.allOf(EquipmentSlot.class));
    public static final EquipmentSlotGroup MAINHAND = new EquipmentSlotGroup("mainhand", EnumSet.of(EquipmentSlot.HAND));
    public static final EquipmentSlotGroup FEET = new EquipmentSlotGroup("feet", EnumSet.of(EquipmentSlot.FEET));

    private final String name;
    private final Set<EquipmentSlot> slots;

    private EquipmentSlotGroup(String name, Set<EquipmentSlot> slots)
    {
        this.name = name;
        this.slots = slots;
    }

    public boolean test(@NotNull EquipmentSlot slot)
    {
        return slots.contains(slot);
    }

    @Override
    public String toString()
    {
        return name;
    }
}
