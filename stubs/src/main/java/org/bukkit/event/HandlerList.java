// Stand-in of the Paper API (not the real server): an event class that declares a static
// getHandlerList() has handlers of its own; the dispatcher in standin.StandinServer reads that.
package org.bukkit.event;

public class HandlerList
{
}
