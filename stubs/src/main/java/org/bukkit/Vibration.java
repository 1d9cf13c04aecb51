// Stand-in of the Paper API (not the real server): the data of a vibration particle.
package org.bukkit;

/**
 * A vibration moving to a destination within a number of ticks.
 */
public class Vibration
{
    private final Destination destination;
    private final int arrivalTime;

    public Vibration(Destination destination, int arrivalTime)
    {
        this.destination = destination;
        this.arrivalTime = arrivalTime;
    }

    @Override
    public String toString()
    {
        return "Vibration{" + destination + ", " + arrivalTime + "}";
    }

    /**
     * Where a vibration goes.
     */
    public interface Destination
    {
        /**
         * A vibration that goes to a block position.
         */
        class BlockDestination implements Destination
        {
            private final Location location;

            public BlockDestination(Location location)
            {
                this.location = location.clone();
            }

            public Location getLocation()
            {
                return location.clone();
            }

            @Override
            public String toString()
            {
                return "to " + location;
            }
        }
    }
}
