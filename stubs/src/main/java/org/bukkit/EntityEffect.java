// Stand-in of the Paper API (not the real server): an effect an entity plays to its viewers.
package org.bukkit;

public enum EntityEffect
{
    BREAK_EQUIPMENT_MAIN_HAND,
    TOTEM_RESURRECT
}
