/*
 * A mob wave that can trigger only in the nether, reported as the NETHER category. It replaces the
 * overworld check rather than adding to it.
 */
package at.elvelin.medievalPlus.events.interfaces;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

public abstract class NetherEvent extends MobWaveEvent {
    @Override
    public boolean canTrigger(@NotNull Location location) {
        return location.getWorld().getEnvironment() == World.Environment.NETHER;
    }

    @Override
    public MpEventType eventType() {
        return MpEventType.NETHER;
    }
}
