// Stand-in of the Paper API (not the real server): the canonical keyed constants of the world types.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.key.Key;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.block.Biome;
import org.bukkit.generator.structure.Structure;

/**
 * Creates the constants of {@link Sound}, {@link Biome} and {@link Structure} and looks them up
 * by type and key (for the registries).
 */
public final class Consts
{
    private static final Map<Class<?>, Map<Key, Keyed>> BY_TYPE = new LinkedHashMap<>();

    private Consts()
    {
    }

    public static Sound sound(String key)
    {
        return add(Sound.class, new SoundImpl(NamespacedKey.minecraft(key)));
    }

    public static Biome biome(String key)
    {
        return add(Biome.class, new BiomeImpl(NamespacedKey.minecraft(key)));
    }

    public static Structure structure(String key)
    {
        return add(Structure.class, new StructureImpl(NamespacedKey.minecraft(key)));
    }

    private static synchronized <T extends Keyed> T add(Class<T> type, T value)
    {
        BY_TYPE.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(value.getKey(), value);
        return value;
    }

    /**
     * @param type Sound, Biome or Structure.
     * @return every constant of the type, in declaration order.
     */
    public static synchronized <T extends Keyed> List<T> all(Class<T> type)
    {
        try
        {
            Class.forName(type.getName(), true, type.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
        List<T> list = new ArrayList<>();
        BY_TYPE.getOrDefault(type, Map.of()).values().forEach(v -> list.add(type.cast(v)));
        return list;
    }

    /**
     * @return the constant of the type with that key, or null.
     */
    public static <T extends Keyed> T get(Class<T> type, Key key)
    {
        return all(type).stream().filter(v -> v.getKey().equals(key)).findFirst().orElse(null);
    }

    /**
     * A constant identified by its key.
     */
    public static class Const implements Keyed
    {
        private final NamespacedKey key;

        Const(NamespacedKey key)
        {
            this.key = key;
        }

        @Override
        public NamespacedKey getKey()
        {
            return key;
        }

        @Override
        public Key key()
        {
            return key;
        }

        @Override
        public String toString()
        {
            return key.toString();
        }
    }

    static final class SoundImpl extends Const implements Sound
    {
        SoundImpl(NamespacedKey key)
        {
            super(key);
        }
    }

    static final class BiomeImpl extends Const implements Biome
    {
        BiomeImpl(NamespacedKey key)
        {
            super(key);
        }
    }

    static final class StructureImpl extends Structure
    {
        private final NamespacedKey key;

        StructureImpl(NamespacedKey key)
        {
            this.key = key;
        }

        @Override
        public NamespacedKey getKey()
        {
            return key;
        }

        @Override
        public Key key()
        {
            return key;
        }

        @Override
        public String toString()
        {
            return key.toString();
        }
    }
}
