// Stand-in of the Paper API (not the real server): an effect applied when an item is used up.
package io.papermc.paper.datacomponent.item.consumable;

import io.papermc.paper.registry.set.RegistryKeySet;
import net.kyori.adventure.key.Key;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;
import standin.Components;

import java.util.List;

public interface ConsumeEffect
{
    static @NotNull ConsumeEffect playSoundConsumeEffect(@NotNull Key sound)
    {
        return new Components.Sound(sound);
    }

    static @NotNull ConsumeEffect clearAllStatusEffects()
    {
        return new Components.ClearAll();
    }

    static @NotNull ConsumeEffect applyStatusEffects(@NotNull List<PotionEffect> effects, float probability)
    {
        return new Components.Apply(List.copyOf(effects), probability);
    }

    static @NotNull ConsumeEffect removeEffects(@NotNull RegistryKeySet<PotionEffectType> effects)
    {
        return new Components.Remove(effects);
    }

    static @NotNull ConsumeEffect teleportRandomlyEffect(float diameter)
    {
        return new Components.Teleport(diameter);
    }

    interface PlaySound extends ConsumeEffect
    {
        @NotNull Key sound();
    }

    interface ClearAllStatusEffects extends ConsumeEffect
    {
    }

    interface ApplyStatusEffects extends ConsumeEffect
    {
        @NotNull List<PotionEffect> effects();

        float probability();
    }

    interface RemoveStatusEffects extends ConsumeEffect
    {
        @NotNull RegistryKeySet<PotionEffectType> removeEffects();
    }

    interface TeleportRandomly extends ConsumeEffect
    {
        float diameter();
    }
}
