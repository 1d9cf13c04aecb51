package at.elvelin.medievalPlus.events;

import at.elvelin.medievalPlus.events.interfaces.MpEventType;
import at.elvelin.medievalPlus.gui.BasicGUIElement;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * An event that will randomly trigger for the player.
 * Make sure that every implementation of this is instantiated exactly once.
 */
public interface MedievalEvent extends BasicGUIElement
{
    
    /** A unique identifier for this event */
    String id();
    
    /**
     * The actual Event that will happen when this condition is met
     * @param spawnLocation The location at which the event is triggered
     * @param triggerer The player that triggered the event
     */
    void trigger(Location spawnLocation, Player triggerer);
    
    /**
     * Returns if this event should trigger at the location given.
     * This exists to disable the event in specific dimensions when desired.
     * @param playerLocation The location of the player to check
     */
    boolean canTrigger(Location playerLocation);
    
    /**
     * The minimum distance the event will spawn relative to the player
     */
    default double minDistance() { return 10; }
    
    /**
     * The maximum distance the event will spawn relative to the player
     */
    default double maxDistance() { return 50; }
    
    /**
     * The type of event this will be.
     * @see MpEventType
     */
    MpEventType eventType();
}
