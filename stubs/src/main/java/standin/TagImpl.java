// Stand-in of the Paper API (not the real server): a vanilla tag with a fixed member set.
package standin;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Tag;
import org.bukkit.entity.EntityType;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public record TagImpl<T extends Keyed>(NamespacedKey getKey, Set<T> getValues) implements Tag<T>
{
    /** The item types whose names end with {@code ending}. */
    public static Tag<Material> items(String key, String ending)
    {
        return new TagImpl<>(NamespacedKey.minecraft(key), Arrays.stream(Material.values())
            .filter(type -> type.name().endsWith(ending)).collect(Collectors.toUnmodifiableSet()));
    }

    /** The entity types of the names given, separated by spaces. */
    public static Tag<EntityType> entities(String key, String names)
    {
        List<String> members = List.of(names.split(" "));
        return new TagImpl<>(NamespacedKey.minecraft(key), Arrays.stream(EntityType.values())
            .filter(type -> members.contains(type.name())).collect(Collectors.toUnmodifiableSet()));
    }

    @Override
    public boolean isTagged(T item)
    {
        return getValues.contains(item);
    }
}
