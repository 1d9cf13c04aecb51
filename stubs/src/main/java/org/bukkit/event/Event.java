// Stand-in of the Paper API (not the real server): base of every event.
package org.bukkit.event;

public abstract class Event
{
    public String getEventName()
    {
        return getClass().getSimpleName();
    }

    /** Hands the event to every registered handler. */
    public boolean callEvent()
    {
        standin.StandinServer.get().callEvent(this);
        return !(this instanceof Cancellable cancellable) || !cancellable.isCancelled();
    }
}
