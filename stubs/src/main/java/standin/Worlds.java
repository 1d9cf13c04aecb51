// Stand-in of the Paper API (not the real server): the worlds of the stand-in server.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.data.BlockData;

/**
 * Holds the two worlds: the overworld "world" and the nether "world_nether".
 */
public final class Worlds
{
    /** The feet y of a player standing on the flat ground (the top ground layer is y 63). */
    public static final int GROUND_Y = 64;

    /** Chunk radius kept loaded around a player. */
    public static final int VIEW_DISTANCE = 4;

    private static final Map<String, WorldImpl> WORLDS = new LinkedHashMap<>();

    private Worlds()
    {
    }

    /**
     * Creates fresh worlds: flat ground up to y 63 (players stand at {@link #GROUND_Y}), air above. The overworld (-64 to 320, plains,
     * beds work) has its spawn chunks (radius 2 around 0, 0) loaded.
     */
    public static synchronized void create()
    {
        WORLDS.clear();
        WorldImpl overworld = new WorldImpl("world", World.Environment.NORMAL, -64, 320, Material.GRASS_BLOCK,
            Biome.PLAINS, 1L);
        overworld.loadAround(0, 0, 2);
        WORLDS.put(overworld.getName(), overworld);
        WorldImpl nether = new WorldImpl("world_nether", World.Environment.NETHER, 0, 256, Material.NETHERRACK,
            Biome.NETHER_WASTES, 1L);
        WORLDS.put(nether.getName(), nether);
    }

    public static synchronized void reset()
    {
        WORLDS.clear();
    }

    public static synchronized List<World> worlds()
    {
        return new ArrayList<>(WORLDS.values());
    }

    /**
     * @return the world of that name, or null.
     */
    public static synchronized WorldImpl world(String name)
    {
        return WORLDS.get(name);
    }

    /**
     * Loads the chunks a player at the location keeps loaded ({@link #VIEW_DISTANCE} chunks around it).
     */
    public static void loadAround(Location location)
    {
        ((WorldImpl) location.getWorld()).loadAround(location, VIEW_DISTANCE);
    }

    /**
     * @return fresh default data of the block type (for {@code Material.createBlockData()}).
     */
    public static BlockData createBlockData(Material type)
    {
        return Blocks.data(type);
    }

    public static WorldImpl overworld()
    {
        return world("world");
    }

    public static WorldImpl nether()
    {
        return world("world_nether");
    }
}
