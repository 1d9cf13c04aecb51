// Stand-in of the Paper API (not the real server): block properties by material (a small table by name).
package standin;

import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.data.type.Slab;

/**
 * What a block type is like: liquid, passable (no collision shape), its shape and its data kind.
 * Unknown block types count as full cubes ({@code Material.isSolid()} stays with Material).
 */
public final class Blocks
{
    private static final Set<String> PASSABLE = Set.of("AIR", "CAVE_AIR", "VOID_AIR", "WATER", "LAVA",
        "BUBBLE_COLUMN", "SHORT_GRASS", "TALL_GRASS", "FERN", "LARGE_FERN", "DEAD_BUSH", "DANDELION", "POPPY",
        "CORNFLOWER", "OXEYE_DAISY", "WHEAT", "CARROTS", "POTATOES", "BEETROOTS", "NETHER_WART",
        "SWEET_BERRY_BUSH", "SUGAR_CANE", "SEAGRASS", "TALL_SEAGRASS", "KELP", "KELP_PLANT", "VINE",
        "REDSTONE_WIRE", "TRIPWIRE", "FIRE", "SOUL_FIRE", "COBWEB", "SNOW", "LEVER", "LIGHT", "BROWN_MUSHROOM",
        "RED_MUSHROOM", "CRIMSON_ROOTS", "WARPED_ROOTS", "NETHER_SPROUTS");

    private static final Map<String, Integer> MAX_AGE = Map.of("WHEAT", 7, "CARROTS", 7, "POTATOES", 7,
        "BEETROOTS", 3, "NETHER_WART", 3, "SWEET_BERRY_BUSH", 3, "SUGAR_CANE", 15, "CACTUS", 15, "KELP", 25,
        "FIRE", 15);

    private static final Set<String> WATERLOGGABLE = Set.of("CHEST", "TRAPPED_CHEST", "ENDER_CHEST", "LANTERN",
        "SOUL_LANTERN", "LADDER", "SCULK_SHRIEKER", "SCULK_SENSOR", "CHAIN", "IRON_CHAIN", "LIGHTNING_ROD",
        "CONDUIT", "SEA_PICKLE", "SCAFFOLDING", "IRON_BARS");

    private Blocks()
    {
    }

    public static boolean isLiquid(Material type)
    {
        return type.name().equals("WATER") || type.name().equals("LAVA");
    }

    public static boolean isAir(Material type)
    {
        return type.name().endsWith("AIR");
    }

    public static boolean isPassable(Material type)
    {
        String n = type.name();
        return PASSABLE.contains(n) || n.contains("TORCH") || n.endsWith("RAIL") || n.endsWith("_BUTTON")
            || n.endsWith("PRESSURE_PLATE") || n.endsWith("SIGN") || n.endsWith("BANNER")
            || n.endsWith("SAPLING") || n.endsWith("_TULIP");
    }

    /**
     * @return {min y, max y} of the block's full-width shape inside its cell, or null when it has none.
     */
    public static double[] shape(BlockDataImpl data)
    {
        String n = data.getMaterial().name();
        if (isPassable(data.getMaterial()))
        {
            return null;
        }
        if (data instanceof Slab)
        {
            return switch (data.getType())
            {
                case BOTTOM -> new double[] { 0, 0.5 };
                case TOP -> new double[] { 0.5, 1 };
                case DOUBLE -> new double[] { 0, 1 };
            };
        }
        if (n.endsWith("_CARPET"))
        {
            return new double[] { 0, 1 / 16.0 };
        }
        if (n.equals("FARMLAND") || n.equals("DIRT_PATH"))
        {
            return new double[] { 0, 15 / 16.0 };
        }
        return new double[] { 0, 1 };
    }

    /**
     * Fresh default data of a block type, with the data interfaces the host gives it
     * (slabs, waterloggable blocks, growing blocks, trial spawners). Meant for {@code Material.createBlockData()}.
     */
    public static BlockDataImpl data(Material type)
    {
        String n = type.name();
        if (n.endsWith("_SLAB"))
        {
            return new BlockDataImpl.SlabData(type);
        }
        if (MAX_AGE.containsKey(n))
        {
            return new BlockDataImpl.AgeableData(type, MAX_AGE.get(n));
        }
        if (n.equals("TRIAL_SPAWNER"))
        {
            return new BlockDataImpl.SpawnerData(type);
        }
        if (WATERLOGGABLE.contains(n) || n.endsWith("_STAIRS") || n.endsWith("_FENCE") || n.endsWith("_WALL")
            || n.endsWith("_PANE") || n.endsWith("_TRAPDOOR") || n.endsWith("SIGN") || n.endsWith("RAIL")
            || n.endsWith("_LEAVES") || n.endsWith("CANDLE"))
        {
            return new BlockDataImpl.WaterloggedData(type);
        }
        return new BlockDataImpl.Plain(type);
    }
}
