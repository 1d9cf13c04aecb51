// Stand-in of the Paper API (not the real server): a registry over a fixed set of keyed values.
package standin;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;
import net.kyori.adventure.key.Key;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.generator.structure.Structure;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Looks values up by searching the supplier's current collection each time; ACCESS serves only the
 * mob effect and structure registries and gives null for any other key.
 */
public final class RegistryImpl<T extends Keyed> implements Registry<T>
{
    private static final Registry<Structure> STRUCTURES = new RegistryImpl<>(() -> Consts.all(Structure.class));

    @SuppressWarnings("unchecked")
    public static final RegistryAccess ACCESS = new RegistryAccess()
    {
        @Override
        public <T extends Keyed> Registry<T> getRegistry(RegistryKey<T> key)
        {
            return (Registry<T>) (key == RegistryKey.MOB_EFFECT ? EFFECT : key == RegistryKey.STRUCTURE ? STRUCTURES : null);
        }
    };

    private final Supplier<Collection<T>> values;

    public RegistryImpl(Supplier<Collection<T>> values)
    {
        this.values = values;
    }

    public static <T> RegistryKey<T> registryKey(String name)
    {
        Key key = Key.key(name);
        return () -> key;
    }

    @Override
    public T get(NamespacedKey key)
    {
        return stream().filter(value -> value.getKey().equals(key)).findFirst().orElse(null);
    }

    @Override
    public NamespacedKey getKey(T value)
    {
        return value.getKey();
    }

    @Override
    public Stream<T> stream()
    {
        return values.get().stream();
    }

    @Override
    public Iterator<T> iterator()
    {
        return stream().iterator();
    }
}
