// Stand-in of the Paper API (not the real server): the equipment slots of an entity.
package org.bukkit.inventory;

public enum EquipmentSlot
{
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD, BODY, SADDLE
}
