// Stand-in of the Paper API (not the real server): the material of an armour trim.
package org.bukkit.inventory.meta.trim;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public interface TrimMaterial extends Keyed
{
    TrimMaterial EMERALD = () -> NamespacedKey.minecraft("emerald");
    TrimMaterial GOLD = () -> NamespacedKey.minecraft("gold");
    TrimMaterial LAPIS = () -> NamespacedKey.minecraft("lapis");
    TrimMaterial NETHERITE = () -> NamespacedKey.minecraft("netherite");
    TrimMaterial QUARTZ = () -> NamespacedKey.minecraft("quartz");
}
