/*
 * Base for events that spawn groups of registered mobs: subclasses give a map from mob id to
 * count, and the final trigger spawns each count at one location and then calls onSpawn, which
 * does nothing unless overridden.
 */
package at.elvelin.medievalPlus.events;

import at.elvelin.medievalPlus.mobs.CustomMobRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;

import java.util.Map;

import org.bukkit.Location;

public abstract class MobWaveEvent implements MedievalEvent {

    protected abstract Map<String, Integer> mobIdCountMap();

    @Override
    public final void trigger(Location location) {
        CustomMobRegistry mobRegistry = CustomMobRegistry.getInstance();
        mobIdCountMap().forEach((mobKey, count) -> {
            MedievalMob<?> mob = mobRegistry.getMob(mobKey);
            // Throwing here leaves mobs from entries already visited spawned and skips onSpawn;
            // the map's iteration order decides which entries those are.
            if (mob == null)
                throw new IllegalArgumentException("There is no registered MedievalMob with key " + mobKey);

            for (int i = 0; i < count; i++) {
                mob.spawnMob(location);
            }
        });

        onSpawn(location);
    }

    protected void onSpawn(Location location) {}

    @Override
    public MpEventType eventType() {
        return MpEventType.MOB_WAVE;
    }
}
