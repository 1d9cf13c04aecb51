// Stand-in of the Paper API (not the real server): marks a class with event handlers.
package org.bukkit.event;

public interface Listener
{
}
