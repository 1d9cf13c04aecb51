package at.elvelin.medievalPlus.events.interfaces;

import at.elvelin.medievalPlus.mobs.CustomMobRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class MobWaveEvent extends OverworldEvent {
    protected abstract Map<String, Integer> mobIdCountMap();

    /**
     * Final, so subclasses shape a wave only through mobIdCountMap() and onSpawn().
     */
    @Override
    public final void trigger(@NotNull Location location, @NotNull Player player) {
        final CustomMobRegistry mobRegistry = CustomMobRegistry.getInstance();
        // An unknown key throws partway through, so mobs from entries already handled stay spawned
        // and onSpawn never runs. A count of zero or less spawns nothing. All mobs spawn at the
        // same location.
        mobIdCountMap().forEach((mobKey, count) -> {
            final MedievalMob<?> mob = mobRegistry.getMob(mobKey);
            if (mob == null)
                throw new IllegalArgumentException("There is no registered MedievalMob with key %s".formatted(mobKey));
            for (int i = 0; i < count; i++)
                mob.spawnMob(location);
        });
        onSpawn(location, player);
    }

    /**
     * This is run after all mobs from the {@link #mobIdCountMap()} have been spawned.
     *
     * @param location the location that is given to the {@link #trigger(Location, Player)} method
     */
    protected void onSpawn(@NotNull Location location, @NotNull Player player) { }


    @Override
    public MpEventType eventType() {
        return MpEventType.MOB_WAVE;
    }
}
