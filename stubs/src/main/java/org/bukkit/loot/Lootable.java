// Stand-in of the Paper API (not the real server): something with a loot table seed.
package org.bukkit.loot;

public interface Lootable
{
    long getSeed();
}
