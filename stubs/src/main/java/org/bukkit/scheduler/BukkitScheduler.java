// Stand-in of the Paper API (not the real server): runs tasks on later ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public interface BukkitScheduler
{
    @NotNull BukkitTask runTask(@NotNull Plugin plugin, @NotNull Runnable task);

    @NotNull BukkitTask runTaskLater(@NotNull Plugin plugin, @NotNull Runnable task, long delay);

    @NotNull BukkitTask runTaskTimer(@NotNull Plugin plugin, @NotNull Runnable task, long delay, long period);
}
