// Stand-in of the Paper API (not the real server): a status effect with duration and amplifier.
package org.bukkit.potion;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public class PotionEffect
{
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;
    private final boolean icon;

    public PotionEffect(@NotNull PotionEffectType type, int duration, int amplifier)
    {
        this(type, duration, amplifier, false, true, true);
    }

    /**
     * A null type is stored without complaint, unlike Bukkit, which rejects it with an
     * IllegalArgumentException.
     */
    public PotionEffect(@NotNull PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon)
    {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
        this.icon = icon;
    }

    public @NotNull PotionEffectType getType()
    {
        return type;
    }

    public int getDuration()
    {
        return duration;
    }

    public int getAmplifier()
    {
        return amplifier;
    }

    public @NotNull PotionEffect withDuration(int duration)
    {
        return new PotionEffect(type, duration, amplifier, ambient, particles, icon);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof PotionEffect that && type == that.type && duration == that.duration && amplifier == that.amplifier
            && ambient == that.ambient && particles == that.particles && icon == that.icon;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(type, duration, amplifier, ambient, particles, icon);
    }

    @Override
    public String toString()
    {
        return type.getKey().getKey() + (ambient ? ":(" : ":") + duration + "t-x" + amplifier + (ambient ? ")" : "");
    }
}
