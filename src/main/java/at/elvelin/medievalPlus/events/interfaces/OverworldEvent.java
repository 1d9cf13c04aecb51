/*
 * Base for events whose canTrigger accepts only worlds with the NORMAL environment. Subclasses may
 * override this check, as nether events do.
 */
package at.elvelin.medievalPlus.events.interfaces;

import at.elvelin.medievalPlus.events.MedievalEvent;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

public abstract class OverworldEvent implements MedievalEvent {
    @Override
    public boolean canTrigger(@NotNull Location location) {
        return location.getWorld().getEnvironment() == World.Environment.NORMAL;
    }
}
