// Stand-in of the Paper API (not the real server): a task that can schedule and cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public abstract class BukkitRunnable implements Runnable
{
    private BukkitTask task;

    public synchronized void cancel()
    {
        if (task == null)
            throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }

    public synchronized boolean isCancelled()
    {
        // Before scheduling, this stub returns false, while Bukkit throws IllegalStateException.
        return task != null && task.isCancelled();
    }

    public synchronized @NotNull BukkitTask runTask(@NotNull Plugin plugin)
    {
        checkNotYetScheduled();
        return task = Bukkit.getScheduler().runTask(plugin, this);
    }

    public synchronized @NotNull BukkitTask runTaskLater(@NotNull Plugin plugin, long delay)
    {
        checkNotYetScheduled();
        return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }

    public synchronized @NotNull BukkitTask runTaskTimer(@NotNull Plugin plugin, long delay, long period)
    {
        checkNotYetScheduled();
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    private void checkNotYetScheduled()
    {
        if (task != null)
            throw new IllegalStateException("Already scheduled as " + task.getTaskId());
    }
}
