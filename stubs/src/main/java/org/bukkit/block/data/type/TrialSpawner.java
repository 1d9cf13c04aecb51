// Stand-in of the Paper API (not the real server): block data of trial spawners.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

/**
 * A trial spawner with its state.
 */
public interface TrialSpawner extends BlockData
{
    State getTrialSpawnerState();

    /**
     * The stages of a trial spawner.
     */
    enum State
    {
        INACTIVE,
        WAITING_FOR_PLAYERS,
        ACTIVE,
        WAITING_FOR_REWARD_EJECTION,
        EJECTING_REWARD,
        COOLDOWN
    }
}
