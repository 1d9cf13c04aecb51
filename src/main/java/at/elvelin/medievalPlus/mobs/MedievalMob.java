/*
 * Contract for a custom mob template. Each template has an id and an entity class. The defaults
 * spawn or convert an entity by setting KEY to the id in its data container and then calling
 * configureMob. customMobGoals supplies AI goals and is empty by default.
 */
package at.elvelin.medievalPlus.mobs;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.mobs.goals.CustomMobGoal;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

public interface MedievalMob<T extends LivingEntity> {

    /**
     * Shared tag key, read back by the registry and the listener.
     */
    NamespacedKey KEY = new NamespacedKey(MedievalPlus.getPlugin(), "custom_mob");

    String id();

    @NotNull
    Class<T> entityClazz();

    default @NotNull T spawnMob(Location location) {
        T mob = location.getWorld().spawn(location, entityClazz());
        applyToMob(mob);

        return mob;
    }

    default void applyToMob(T mob) {
        mob.getPersistentDataContainer().set(KEY, PersistentDataType.STRING, id());
        configureMob(mob);
    }

    @NotNull
    T configureMob(T mob);

    default List<CustomMobGoal> customMobGoals(Mob mob) {
        return List.of();
    }
}
