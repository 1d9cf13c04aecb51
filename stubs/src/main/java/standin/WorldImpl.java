// Stand-in of the Paper API (not the real server): a flat world with per-block changes.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Chunk;
import org.bukkit.Difficulty;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.structure.GeneratedStructure;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.ItemStack;
import org.bukkit.structure.StructurePiece;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * A flat world: the ground block at y {@link Worlds#GROUND_Y} - 1 (stone below it in the overworld), air above.
 * Host actions change single blocks (type and data), block light, biome, loaded chunks,
 * placed structures and the difficulty. Entities live in {@link Entities}.
 */
public final class WorldImpl implements World
{
    private final String name;
    private final Environment environment;
    private final int minHeight;
    private final int maxHeight;
    private final Material top;
    private final Material below;
    private final Biome biome;
    private final long seed;
    private Difficulty difficulty = Difficulty.NORMAL;
    private final Map<Pos, BlockDataImpl> blocks = new HashMap<>();
    private final Map<Pos, Integer> light = new HashMap<>();
    private final Map<Pos, Biome> biomes = new HashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    private final List<Placed> structures = new ArrayList<>();

    WorldImpl(String name, Environment environment, int minHeight, int maxHeight, Material top, Biome biome, long seed)
    {
        this.name = name;
        this.environment = environment;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.top = top;
        this.below = environment == Environment.NORMAL ? Material.STONE : top;
        this.biome = biome;
        this.seed = seed;
    }

    private record Pos(int x, int y, int z)
    {
    }

    // ---- host actions ----

    /** Sets a block to the default data of the type. */
    public void setBlock(int x, int y, int z, Material type)
    {
        setBlock(x, y, z, Blocks.data(type));
    }

    /** Sets a block to the given data (e.g. {@code Blocks.data(OAK_SLAB).slab(Slab.Type.TOP)}). */
    public void setBlock(int x, int y, int z, BlockDataImpl data)
    {
        blocks.put(new Pos(x, y, z), data.copy());
    }

    /** Sets the light a block gets from light-giving blocks (0 to 15). */
    public void setLight(int x, int y, int z, int level)
    {
        light.put(new Pos(x, y, z), Math.max(0, Math.min(15, level)));
    }

    /**
     * A biome set here counts only for this exact position, and biomeAt gives the world's default
     * for the others. The server instead stores biomes per 4×4×4 cell, so neighbouring blocks in
     * that cell change too.
     */
    public void setBiome(int x, int y, int z, Biome biome)
    {
        biomes.put(new Pos(x, y, z), biome);
    }

    public void setDifficulty(Difficulty difficulty)
    {
        this.difficulty = difficulty;
    }

    public void loadChunk(int chunkX, int chunkZ)
    {
        // This only marks the chunk as loaded. Nothing is generated and no chunk load event is
        // fired, unlike the server, which loads or generates the chunk.
        loadedChunks.add(chunkKey(chunkX, chunkZ));
    }

    public void unloadChunk(int chunkX, int chunkZ)
    {
        loadedChunks.remove(chunkKey(chunkX, chunkZ));
    }

    /** Loads the chunks within the chunk radius around a block position's chunk. */
    public void loadAround(int blockX, int blockZ, int radius)
    {
        for (int dx = -radius; dx <= radius; dx++)
        {
            for (int dz = -radius; dz <= radius; dz++)
            {
                loadChunk((blockX >> 4) + dx, (blockZ >> 4) + dz);
            }
        }
    }

    /** Loads the chunks within the chunk radius around a location (a player's view distance). */
    public void loadAround(Location location, int radius)
    {
        loadAround(location.getBlockX(), location.getBlockZ(), radius);
    }

    /** Places a structure of the type made of the given piece boxes. */
    public GeneratedStructure placeStructure(Structure type, BoundingBox... pieces)
    {
        List<StructurePiece> list = new ArrayList<>();
        for (BoundingBox box : pieces)
        {
            BoundingBox copy = box.clone();
            list.add(copy::clone);
        }
        Placed placed = new Placed(type, List.copyOf(list));
        structures.add(placed);
        return placed;
    }

    // ---- reads ----

    BlockDataImpl dataAt(int x, int y, int z)
    {
        BlockDataImpl data = blocks.get(new Pos(x, y, z));
        if (data != null)
        {
            return data;
        }
        if (y < minHeight || y >= maxHeight || y >= Worlds.GROUND_Y)
        {
            return Blocks.data(Material.AIR);
        }
        return Blocks.data(y == Worlds.GROUND_Y - 1 ? top : below);
    }

    int lightAt(int x, int y, int z)
    {
        return light.getOrDefault(new Pos(x, y, z), 0);
    }

    Biome biomeAt(int x, int y, int z)
    {
        return biomes.getOrDefault(new Pos(x, y, z), biome);
    }

    private static long chunkKey(int chunkX, int chunkZ)
    {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public Environment getEnvironment()
    {
        return environment;
    }

    @Override
    public Difficulty getDifficulty()
    {
        return difficulty;
    }

    @Override
    public long getSeed()
    {
        return seed;
    }

    @Override
    public boolean isBedWorks()
    {
        return environment == Environment.NORMAL;
    }

    @Override
    public int getMinHeight()
    {
        return minHeight;
    }

    @Override
    public int getMaxHeight()
    {
        return maxHeight;
    }

    @Override
    public Block getBlockAt(int x, int y, int z)
    {
        return new BlockImpl(this, x, y, z);
    }

    @Override
    public Chunk getChunkAt(int x, int z)
    {
        loadChunk(x, z);
        return new ChunkImpl(this, x, z);
    }

    @Override
    public boolean isChunkLoaded(int x, int z)
    {
        return loadedChunks.contains(chunkKey(x, z));
    }

    // ---- entities (kept by Entities) ----

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z)
    {
        BoundingBox box = new BoundingBox(location.getX() - x, location.getY() - y, location.getZ() - z,
            location.getX() + x, location.getY() + y, location.getZ() + z);
        List<Entity> found = new ArrayList<>();
        for (Entity entity : Entities.inWorld(this))
        {
            if (entity.getBoundingBox().overlaps(box))
            {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public <T extends Entity> Collection<T> getNearbyEntitiesByType(Class<? extends T> clazz, Location location,
                                                                    double radius)
    {
        return getNearbyEntities(location, radius, radius, radius).stream()
            .filter(clazz::isInstance)
            .map(entity -> (T) entity)
            .toList();
    }

    @Override
    public Collection<Player> getNearbyPlayers(Location location, double radius)
    {
        return getNearbyEntitiesByType(Player.class, location, radius);
    }

    @Override
    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> clazz)
    {
        return Entities.inWorld(this).stream().filter(clazz::isInstance).map(clazz::cast).toList();
    }

    @Override
    public Item dropItem(Location location, ItemStack item)
    {
        return Entities.dropItem(this, location, item);
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz)
    {
        return spawn(location, clazz, entity -> { });
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function)
    {
        return Entities.spawn(this, location, clazz, function);
    }

    // ---- sounds and particles are recorded ----

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch)
    {
        // Nothing is sent to players. The sound is only written as a record, whereas the server
        // plays it to players within hearing range of the location.
        Recorder.record("sound", sound.getKey() + " at " + at(location) + " volume " + volume + " pitch " + pitch);
    }

    @Override
    public void playSound(Entity entity, Sound sound, float volume, float pitch)
    {
        playSound(entity.getLocation(), sound, volume, pitch);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count)
    {
        spawnParticle(particle, location, count, 0, 0, 0, 0, null);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra)
    {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data)
    {
        // Particles are only written as a record, with nothing sent to players. Any data object is
        // printed as it is.
        Recorder.record("particle", particle + " x" + count + " at " + at(location)
            + String.format(Locale.ROOT, " spread %.2f %.2f %.2f extra %.2f", offsetX, offsetY, offsetZ, extra)
            + (data == null ? "" : " data " + data));
    }

    /** A location as "world x y z" with two decimals, for records. */
    public static String at(Location l)
    {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f", l.getWorld() == null ? "null" : l.getWorld().getName(),
            l.getX(), l.getY(), l.getZ());
    }

    // ---- ray traces ----

    @Override
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance,
                                         FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks)
    {
        Vector o = start.toVector();
        Vector d = direction.clone().normalize();
        if (!(maxDistance > 0) || Double.isNaN(d.getX()))
        {
            return null;
        }
        int[] cell = { start.getBlockX(), start.getBlockY(), start.getBlockZ() };
        double[] pos = { o.getX(), o.getY(), o.getZ() };
        double[] dir = { d.getX(), d.getY(), d.getZ() };
        int[] step = new int[3];
        double[] next = new double[3];
        double[] delta = new double[3];
        for (int a = 0; a < 3; a++)
        {
            step[a] = dir[a] > 0 ? 1 : dir[a] < 0 ? -1 : 0;
            delta[a] = step[a] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dir[a]);
            next[a] = step[a] == 0 ? Double.POSITIVE_INFINITY
                : (step[a] > 0 ? cell[a] + 1 - pos[a] : pos[a] - cell[a]) * delta[a];
        }
        double t = 0;
        while (t <= maxDistance)
        {
            RayTraceResult hit = hitBlock(cell[0], cell[1], cell[2], o, d, maxDistance, fluidCollisionMode,
                ignorePassableBlocks);
            if (hit != null)
            {
                return hit;
            }
            int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            cell[a] += step[a];
            t = next[a];
            next[a] += delta[a];
        }
        return null;
    }

    private RayTraceResult hitBlock(int x, int y, int z, Vector o, Vector d, double maxDistance,
                                    FluidCollisionMode mode, boolean ignorePassable)
    {
        BlockDataImpl data = dataAt(x, y, z);
        Material type = data.getMaterial();
        double[] shape = Blocks.shape(data);
        // SOURCE_ONLY and ALWAYS act the same here: any liquid block is hit unless the mode is
        // NEVER. On the server, SOURCE_ONLY passes through flowing liquid.
        if (Blocks.isAir(type) || (Blocks.isLiquid(type) ? mode == FluidCollisionMode.NEVER
            : shape == null && ignorePassable))
        {
            return null;
        }
        if (shape == null)
        {
            shape = new double[] { 0, 1 };
        }
        // The hit box always fills the whole block in x and z, and only its y range comes from the
        // shape. Server collision shapes such as stairs or fences can be narrower or made of
        // several boxes.
        double t = intersect(new BoundingBox(x, y + shape[0], z, x + 1, y + shape[1], z + 1), o, d);
        if (t < 0 || t > maxDistance)
        {
            return null;
        }
        // The hit block face is always null here. The server's block ray traces report the face
        // the ray entered through.
        return new RayTraceResult(o.clone().add(d.clone().multiply(t)), getBlockAt(x, y, z), null);
    }

    @Override
    public RayTraceResult rayTrace(Location start, Vector direction, double maxDistance,
                                   FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks, double raySize,
                                   Predicate<? super Entity> filter)
    {
        RayTraceResult blockHit = rayTraceBlocks(start, direction, maxDistance, fluidCollisionMode,
            ignorePassableBlocks);
        Vector o = start.toVector();
        Vector d = direction.clone().normalize();
        double best = blockHit == null ? maxDistance : blockHit.getHitPosition().distance(o);
        RayTraceResult result = blockHit;
        for (Entity entity : Entities.inWorld(this))
        {
            if (filter != null && !filter.test(entity))
            {
                continue;
            }
            double t = intersect(entity.getBoundingBox().clone().expand(raySize, raySize, raySize), o, d);
            if (t >= 0 && t <= best)
            {
                best = t;
                result = new RayTraceResult(o.clone().add(d.clone().multiply(t)), null, entity);
            }
        }
        return result;
    }

    /**
     * @return the distance along the unit direction at which the ray enters the box (0 when it
     * starts inside), or -1 when it misses.
     */
    static double intersect(BoundingBox box, Vector o, Vector d)
    {
        double[] min = { box.getMinX(), box.getMinY(), box.getMinZ() };
        double[] max = { box.getMaxX(), box.getMaxY(), box.getMaxZ() };
        double[] pos = { o.getX(), o.getY(), o.getZ() };
        double[] dir = { d.getX(), d.getY(), d.getZ() };
        double near = 0;
        double far = Double.POSITIVE_INFINITY;
        for (int a = 0; a < 3; a++)
        {
            if (Math.abs(dir[a]) < 1e-12)
            {
                if (pos[a] < min[a] || pos[a] > max[a])
                {
                    return -1;
                }
                continue;
            }
            double t1 = (min[a] - pos[a]) / dir[a];
            double t2 = (max[a] - pos[a]) / dir[a];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            if (near > far)
            {
                return -1;
            }
        }
        return near;
    }

    @Override
    public String toString()
    {
        return "World{" + name + "}";
    }

    // ---- chunks and structures ----

    private record ChunkImpl(WorldImpl world, int x, int z) implements Chunk
    {
        @Override
        public int getX()
        {
            return x;
        }

        @Override
        public int getZ()
        {
            return z;
        }

        @Override
        public Collection<GeneratedStructure> getStructures(Structure structure)
        {
            BoundingBox column = new BoundingBox(x * 16, world.minHeight, z * 16, x * 16 + 16, world.maxHeight,
                z * 16 + 16);
            return world.structures.stream()
                .filter(s -> s.structure == structure && s.getBoundingBox().overlaps(column))
                .map(s -> (GeneratedStructure) s)
                .toList();
        }
    }

    private record Placed(Structure structure, List<StructurePiece> pieces) implements GeneratedStructure
    {
        @Override
        public Structure getStructure()
        {
            return structure;
        }

        @Override
        public BoundingBox getBoundingBox()
        {
            BoundingBox all = null;
            for (StructurePiece piece : pieces)
            {
                BoundingBox b = piece.getBoundingBox();
                all = all == null ? b : new BoundingBox(Math.min(all.getMinX(), b.getMinX()),
                    Math.min(all.getMinY(), b.getMinY()), Math.min(all.getMinZ(), b.getMinZ()),
                    Math.max(all.getMaxX(), b.getMaxX()), Math.max(all.getMaxY(), b.getMaxY()),
                    Math.max(all.getMaxZ(), b.getMaxZ()));
            }
            return all == null ? new BoundingBox() : all;
        }

        @Override
        public Collection<StructurePiece> getPieces()
        {
            return pieces;
        }
    }
}
