// Stand-in of the Paper API (not the real server): keys of the game's registries.
package io.papermc.paper.registry;

import org.bukkit.block.BlockType;
import org.bukkit.generator.structure.Structure;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;
import standin.RegistryImpl;

public interface RegistryKey<T> extends net.kyori.adventure.key.Keyed
{
    RegistryKey<PotionEffectType> MOB_EFFECT = RegistryImpl.registryKey("mob_effect");
    RegistryKey<Structure> STRUCTURE = RegistryImpl.registryKey("worldgen/structure");
    RegistryKey<BlockType> BLOCK = RegistryImpl.registryKey("block");

    @Override
    @NotNull net.kyori.adventure.key.Key key();
}
