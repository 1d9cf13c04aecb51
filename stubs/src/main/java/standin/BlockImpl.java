// Stand-in of the Paper API (not the real server): a block position of a stand-in world.
package standin;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.util.BoundingBox;

/**
 * A block at fixed coordinates; every read goes to the world, so it sees later changes.
 */
public final class BlockImpl implements Block
{
    private final WorldImpl world;
    private final int x;
    private final int y;
    private final int z;

    BlockImpl(WorldImpl world, int x, int y, int z)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public WorldImpl world()
    {
        return world;
    }

    public int x()
    {
        return x;
    }

    public int y()
    {
        return y;
    }

    public int z()
    {
        return z;
    }

    @Override
    public Material getType()
    {
        return world.dataAt(x, y, z).getMaterial();
    }

    @Override
    public void setType(Material type)
    {
        world.setBlock(x, y, z, type);
    }

    @Override
    public BlockData getBlockData()
    {
        return world.dataAt(x, y, z).copy();
    }

    @Override
    public Biome getBiome()
    {
        return world.biomeAt(x, y, z);
    }

    @Override
    public byte getLightFromBlocks()
    {
        return (byte) world.lightAt(x, y, z);
    }

    @Override
    public BoundingBox getBoundingBox()
    {
        double[] shape = Blocks.shape(world.dataAt(x, y, z));
        // Boxes here span the full cell width, take their heights from Blocks.shape, and passable
        // blocks get the empty box; the server uses each block's outline shape, so a torch there
        // has a narrow box.
        return shape == null ? new BoundingBox() : new BoundingBox(x, y + shape[0], z, x + 1, y + shape[1], z + 1);
    }

    @Override
    public Location getLocation()
    {
        return new Location(world, x, y, z);
    }

    @Override
    public boolean isLiquid()
    {
        return Blocks.isLiquid(getType());
    }

    @Override
    public boolean isPassable()
    {
        return Blocks.isPassable(getType());
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof BlockImpl b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public String toString()
    {
        return "Block{" + world.getName() + " " + x + "," + y + "," + z + " " + world.dataAt(x, y, z) + "}";
    }
}
