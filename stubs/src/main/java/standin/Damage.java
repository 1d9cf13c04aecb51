// Stand-in of the Paper API (not the real server): damage types and damage sources.
package standin;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.Entity;

public final class Damage
{
    private static final Map<String, DamageType> TYPES = new HashMap<>();

    private Damage()
    {
    }

    /** The one damage type of a vanilla key. */
    public static synchronized DamageType type(String key)
    {
        return TYPES.computeIfAbsent(key, k -> new Type(NamespacedKey.minecraft(k)));
    }

    private record Type(NamespacedKey getKey) implements DamageType
    {
    }

    /** A built damage source. */
    public record Source(DamageType getDamageType, Entity getCausingEntity, Entity getDirectEntity, Location getDamageLocation) implements DamageSource
    {
    }

    public static final class SourceBuilder implements DamageSource.Builder
    {
        private final DamageType type;
        private Entity causing;
        private Entity direct;
        private Location location;

        public SourceBuilder(DamageType type)
        {
            this.type = type;
        }

        @Override
        public DamageSource.Builder withCausingEntity(Entity entity)
        {
            causing = entity;
            return this;
        }

        @Override
        public DamageSource.Builder withDirectEntity(Entity entity)
        {
            direct = entity;
            return this;
        }

        @Override
        public DamageSource.Builder withDamageLocation(Location location)
        {
            this.location = location.clone();
            return this;
        }

        @Override
        public DamageSource build()
        {
            return new Source(type, causing, direct == null ? causing : direct, location);
        }
    }
}
