// Stand-in of the Paper API (not the real server): a living entity spawns.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.jetbrains.annotations.NotNull;

public class CreatureSpawnEvent extends EntitySpawnEvent
{
    private final SpawnReason spawnReason;

    public CreatureSpawnEvent(@NotNull LivingEntity spawnee, @NotNull SpawnReason spawnReason)
    {
        super(spawnee);
        this.spawnReason = spawnReason;
    }

    @Override
    public @NotNull LivingEntity getEntity()
    {
        return (LivingEntity) entity;
    }

    public @NotNull SpawnReason getSpawnReason()
    {
        return spawnReason;
    }

    /**
     * Seven of the API's many spawn reasons.
     */
    public enum SpawnReason
    {
        NATURAL,
        SPAWNER,
        SPAWNER_EGG,
        TRIAL_SPAWNER,
        COMMAND,
        CUSTOM,
        DEFAULT
    }
}
