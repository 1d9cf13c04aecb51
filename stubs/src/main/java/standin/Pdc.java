// Stand-in of the Paper API (not the real server): a plug-in data store of an item, entity or player.
package standin;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataContainerView;
import org.bukkit.persistence.PersistentDataType;

import java.util.LinkedHashMap;
import java.util.Map;

public class Pdc implements PersistentDataContainer
{
    private final Map<NamespacedKey, Object> values;
    private final boolean readOnly;

    public Pdc()
    {
        this(new LinkedHashMap<>(), false);
    }

    private Pdc(Map<NamespacedKey, Object> values, boolean readOnly)
    {
        this.values = values;
        this.readOnly = readOnly;
    }

    public Pdc copy()
    {
        return new Pdc(new LinkedHashMap<>(values), false);
    }

    /** A read-only view of this store. */
    public PersistentDataContainerView view()
    {
        return new Pdc(values, true);
    }

    @Override
    public boolean has(NamespacedKey key)
    {
        return values.containsKey(key);
    }

    @Override
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type)
    {
        return type.getComplexType().isInstance(values.get(key));
    }

    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type)
    {
        Object value = values.get(key);
        if (value != null && !type.getComplexType().isInstance(value))
            throw new IllegalArgumentException("The found tag instance cannot store " + type.getComplexType().getSimpleName());
        return type.getComplexType().cast(value);
    }

    @Override
    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue)
    {
        C value = get(key, type);
        return value != null ? value : defaultValue;
    }

    @Override
    public boolean isEmpty()
    {
        return values.isEmpty();
    }

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value)
    {
        checkWritable();
        // Stores the complex value itself without calling toPrimitive, and get returns it without
        // fromPrimitive, so a custom type's conversion never runs here, unlike the server, which
        // stores the primitive form.
        values.put(key, type.getComplexType().cast(value));
    }

    @Override
    public void remove(NamespacedKey key)
    {
        checkWritable();
        values.remove(key);
    }

    private void checkWritable()
    {
        if (readOnly)
            throw new UnsupportedOperationException("read-only view of a data container");
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Pdc that && values.equals(that.values);
    }

    @Override
    public int hashCode()
    {
        return values.hashCode();
    }

    @Override
    public String toString()
    {
        return values.toString();
    }

    public record Type<T>(Class<T> getPrimitiveType) implements PersistentDataType<T, T>
    {
        @Override
        public Class<T> getComplexType()
        {
            return getPrimitiveType;
        }
    }
}
