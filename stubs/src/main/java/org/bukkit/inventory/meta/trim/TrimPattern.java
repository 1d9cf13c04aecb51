// Stand-in of the Paper API (not the real server): the pattern of an armour trim.
package org.bukkit.inventory.meta.trim;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public interface TrimPattern extends Keyed
{
    TrimPattern BOLT = () -> NamespacedKey.minecraft("bolt");
    TrimPattern SILENCE = () -> NamespacedKey.minecraft("silence");
    TrimPattern SNOUT = () -> NamespacedKey.minecraft("snout");
    TrimPattern TIDE = () -> NamespacedKey.minecraft("tide");
}
