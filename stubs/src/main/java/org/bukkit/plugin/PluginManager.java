// Stand-in of the Paper API (not the real server): registers listeners and calls events.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

public interface PluginManager
{
    void registerEvents(@NotNull Listener listener, @NotNull Plugin plugin);

    void callEvent(@NotNull Event event);
}
