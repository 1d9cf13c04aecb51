// Stand-in of the Paper API (not the real server): the banner pattern shapes.
package org.bukkit.block.banner;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public interface PatternType extends Keyed
{
    PatternType BORDER = () -> NamespacedKey.minecraft("border");
    PatternType CROSS = () -> NamespacedKey.minecraft("cross");
    PatternType CURLY_BORDER = () -> NamespacedKey.minecraft("curly_border");
    PatternType PIGLIN = () -> NamespacedKey.minecraft("piglin");
    PatternType STRIPE_CENTER = () -> NamespacedKey.minecraft("stripe_center");
    PatternType STRIPE_TOP = () -> NamespacedKey.minecraft("stripe_top");
}
