// Stand-in of the Paper API (not the real server): an event that handlers can cancel.
package org.bukkit.event;

public interface Cancellable
{
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
