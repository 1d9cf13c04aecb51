package at.elvelin.medievalPlus;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.type.Slab;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import standin.BlockDataImpl;
import standin.Entities;
import standin.WorldImpl;
import standin.Worlds;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The spawn-spot search rejects every spot that breaks one of its rules; with no spot left
 * the event is not run and the player reads "Could not find a valid spawn location.".
 */
class RandomEventSpotTest extends ServerTest
{
    private static final String NONE = "Could not find a valid spawn location.";
    private static final String THIEF = "Triggered thief_event";
    private static final int Y = Worlds.GROUND_Y;
    private WorldImpl world;
    private Player steve;

    /** Sets one layer around the player (out to 52 blocks) to the block. */
    private void layer(int y, BlockDataImpl data)
    {
        for (int x = -52; x <= 52; x++)
            for (int z = -52; z <= 52; z++)
                world.setBlock(x, y, z, data);
    }

    private void layer(int y, Material type)
    {
        layer(y, BlockDataImpl.class.cast(type.createBlockData()));
    }

    /** Runs the event for Steve and returns the last message he got. */
    private String trigger(String id)
    {
        run(steve, "triggerevent " + id);
        List<String> got = messages("Steve");
        return got.getLast();
    }

    private void groundCase(Object ground, String expected)
    {
        if (ground instanceof Material type)
            layer(Y - 1, type);
        else
            layer(Y - 1, (BlockDataImpl) ground);
        assertEquals(expected, trigger("thief_event"), String.valueOf(ground));
    }

    private void feetCase(Material feet, String expected)
    {
        layer(Y, feet);
        assertEquals(expected, trigger("thief_event"), feet.name());
        layer(Y, Material.AIR);
    }

    @Test
    void groundAndFeetBlocksDecide()
    {
        steve = join("Steve");
        world = Worlds.overworld();
        for (Material ground : List.of(Material.GLASS, Material.GLASS_PANE, Material.OAK_STAIRS, Material.OAK_LEAVES,
            Material.HOPPER, Material.FARMLAND, Material.MUD, Material.ENCHANTING_TABLE, Material.ANVIL,
            Material.NETHER_WART_BLOCK, Material.RAIL, Material.WATER))
            groundCase(ground, NONE);
        groundCase(((BlockDataImpl) Material.OAK_SLAB.createBlockData()).slab(Slab.Type.BOTTOM), NONE);
        groundCase(((BlockDataImpl) Material.OAK_SLAB.createBlockData()).slab(Slab.Type.TOP), THIEF);
        groundCase(((BlockDataImpl) Material.STONE_SLAB.createBlockData()).slab(Slab.Type.DOUBLE), THIEF);
        groundCase(Material.SAND, THIEF);

        for (Material feet : List.of(Material.WHEAT, Material.WATER, Material.KELP, Material.SEAGRASS,
            Material.REDSTONE_WIRE, Material.RAIL))
            feetCase(feet, NONE);
        feetCase(Material.SHORT_GRASS, THIEF);
        feetCase(Material.TORCH, THIEF);
        // a block over the head leaves no room (glass is no ground for a spot on top either)
        layer(Y + 1, Material.GLASS);
        assertEquals(NONE, trigger("thief_event"));
    }

    @Test
    void lightNearbyEntitiesAndUnloadedChunksDecide()
    {
        steve = join("Steve");
        world = Worlds.overworld();
        // mob waves need darkness at the ground, feet and head; merchants take any light
        for (int y = Y - 1; y <= Y + 1; y++)
        {
            for (int x = -52; x <= 52; x++)
                for (int z = -52; z <= 52; z++)
                    world.setLight(x, y, z, 1);
            assertEquals(NONE, trigger("thief_event"), "light at y " + y);
            for (int x = -52; x <= 52; x++)
                for (int z = -52; z <= 52; z++)
                    world.setLight(x, y, z, y == Y ? 15 : 0);
        }
        assertEquals("Triggered horse_merchant_event", trigger("horse_merchant_event"));
        assertEquals(NONE, trigger("thief_event"));

        // any entity, a dropped item too, within 3 blocks of every spot
        steve.teleport(new Location(world, 0.5, Y, 200.5));
        List<Entity> items = new ArrayList<>();
        for (int x = -55; x <= 55; x += 5)
            for (int z = 145; z <= 255; z += 5)
                items.add(world.dropItem(new Location(world, x + 0.5, Y, z + 0.5), ItemStack.of(Material.STONE)));
        assertEquals(NONE, trigger("thief_event"));
        items.forEach(Entity::remove);
        assertEquals(THIEF, trigger("thief_event"));
        Entities.inWorld(world).forEach(e -> { if (e != steve) e.remove(); });

        // unloaded chunks are never searched
        for (int x = -4; x <= 4; x++)
            for (int z = 8; z <= 18; z++)
                world.unloadChunk(x, z);
        assertEquals(NONE, trigger("horse_merchant_event"));
        world.loadAround(0, 200, 4);
        assertEquals("Triggered horse_merchant_event", trigger("horse_merchant_event"));
    }

    @Test
    void worldTopAndBottomBound()
    {
        steve = join("Steve");
        world = Worlds.overworld();
        // the spot needs y <= max height - 2 (318 in the overworld) so the head block is inside
        layer(318, Material.STONE);
        steve.teleport(new Location(world, 0.5, 319, 0.5));
        assertEquals(NONE, trigger("horse_merchant_event"));
        layer(317, Material.STONE);
        layer(318, Material.AIR);
        steve.teleport(new Location(world, 0.5, 318, 0.5));
        assertEquals("Triggered horse_merchant_event", trigger("horse_merchant_event"));
        // and y >= min height + 1 (-63)
        layer(-65, Material.STONE);
        layer(-64, Material.AIR);
        layer(-63, Material.AIR);
        steve.teleport(new Location(world, 0.5, -64, 0.5));
        assertEquals(NONE, trigger("horse_merchant_event"));
    }
}
