// Stand-in of the Paper API (not the real server): registries of keyed game values.
package org.bukkit;

import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.RegistryImpl;

import java.util.List;
import java.util.stream.Stream;

public interface Registry<T extends Keyed> extends Iterable<T>
{
    Registry<PotionEffectType> EFFECT = new RegistryImpl<>(() -> List.of(PotionEffectType.values()));
    Registry<Sound> SOUNDS = new RegistryImpl<>(() -> standin.Consts.all(Sound.class));

    @Nullable T get(@NotNull NamespacedKey key);

    @NotNull NamespacedKey getKey(@NotNull T value);

    @NotNull Stream<T> stream();
}
