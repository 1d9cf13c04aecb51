// Stand-in of the Paper API (not the real server): the status effects.
package org.bukkit.potion;

import org.bukkit.Keyed;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public abstract class PotionEffectType implements Keyed
{
    private static final List<PotionEffectType> VALUES = standin.EffectTypeImpl.table();

    /**
     * Only six effects get named constants here; the real class has one for every vanilla effect.
     */
    public static final PotionEffectType ABSORPTION = byKey("absorption");
    public static final PotionEffectType FIRE_RESISTANCE = byKey("fire_resistance");
    public static final PotionEffectType REGENERATION = byKey("regeneration");
    public static final PotionEffectType RESISTANCE = byKey("resistance");
    public static final PotionEffectType SPEED = byKey("speed");
    public static final PotionEffectType STRENGTH = byKey("strength");

    private static PotionEffectType byKey(String key)
    {
        return VALUES.stream().filter(type -> type.getKey().getKey().equals(key)).findFirst().orElseThrow();
    }

    /** Every vanilla effect. */
    public static @NotNull PotionEffectType[] values()
    {
        return VALUES.toArray(new PotionEffectType[0]);
    }

    public abstract @NotNull Category getEffectCategory();

    public abstract boolean isInstant();

    public enum Category
    {
        BENEFICIAL, HARMFUL, NEUTRAL
    }
}
