// Stand-in of the Paper API (not the real server): biomes, canonical constants with vanilla keys.
package org.bukkit.block;

import org.bukkit.Keyed;

import standin.Consts;

/**
 * A biome; each constant is one shared object whose key is the vanilla biome id.
 */
public interface Biome extends Keyed
{
    Biome CHERRY_GROVE = Consts.biome("cherry_grove");
    Biome CRIMSON_FOREST = Consts.biome("crimson_forest");
    Biome DARK_FOREST = Consts.biome("dark_forest");
    Biome FOREST = Consts.biome("forest");
    Biome NETHER_WASTES = Consts.biome("nether_wastes");
    Biome PLAINS = Consts.biome("plains");
    Biome SOUL_SAND_VALLEY = Consts.biome("soul_sand_valley");
}
