// Stand-in of the Paper API (not the real server): block data with the states the plug-in reads.
package standin;

import org.bukkit.Material;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.block.data.type.Slab;
import org.bukkit.block.data.type.TrialSpawner;

/**
 * Block data; the subclass decides which data interfaces a block has (see {@link Blocks#data}).
 * The setters are host actions and return this.
 */
public class BlockDataImpl implements BlockData, Cloneable
{
    private final Material material;
    private final int maximumAge;
    private boolean waterlogged;
    private int age;
    private Slab.Type slabType = Slab.Type.BOTTOM;
    private TrialSpawner.State spawnerState = TrialSpawner.State.INACTIVE;

    BlockDataImpl(Material material, int maximumAge)
    {
        this.material = material;
        this.maximumAge = maximumAge;
    }

    @Override
    public Material getMaterial()
    {
        return material;
    }

    public boolean isWaterlogged()
    {
        return waterlogged;
    }

    public int getAge()
    {
        return age;
    }

    public int getMaximumAge()
    {
        return maximumAge;
    }

    public Slab.Type getType()
    {
        return slabType;
    }

    public TrialSpawner.State getTrialSpawnerState()
    {
        return spawnerState;
    }

    public BlockDataImpl waterlogged(boolean waterlogged)
    {
        this.waterlogged = waterlogged;
        return this;
    }

    public BlockDataImpl age(int age)
    {
        // Out-of-range ages are clamped here, while the server throws IllegalArgumentException for
        // an age outside 0 to the block's maximum.
        this.age = Math.max(0, Math.min(maximumAge, age));
        return this;
    }

    public BlockDataImpl slab(Slab.Type type)
    {
        this.slabType = type;
        return this;
    }

    public BlockDataImpl state(TrialSpawner.State state)
    {
        this.spawnerState = state;
        return this;
    }

    public BlockDataImpl copy()
    {
        try
        {
            return (BlockDataImpl) clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString()
    {
        // Only the states modelled here are shown, while server block data carries every property
        // of the block, such as a stair's facing.
        String state = this instanceof Slab ? "[type=" + slabType + ",waterlogged=" + waterlogged + "]"
            : this instanceof Waterlogged ? "[waterlogged=" + waterlogged + "]"
            : this instanceof Ageable ? "[age=" + age + "]"
            : this instanceof TrialSpawner ? "[state=" + spawnerState + "]" : "";
        return material.name().toLowerCase() + state;
    }

    static final class Plain extends BlockDataImpl
    {
        Plain(Material material)
        {
            super(material, 0);
        }
    }

    static final class WaterloggedData extends BlockDataImpl implements Waterlogged
    {
        WaterloggedData(Material material)
        {
            super(material, 0);
        }
    }

    static final class SlabData extends BlockDataImpl implements Slab
    {
        SlabData(Material material)
        {
            super(material, 0);
        }
    }

    static final class AgeableData extends BlockDataImpl implements Ageable
    {
        AgeableData(Material material, int maximumAge)
        {
            super(material, maximumAge);
        }
    }

    static final class SpawnerData extends BlockDataImpl implements TrialSpawner
    {
        SpawnerData(Material material)
        {
            super(material, 0);
        }
    }
}
