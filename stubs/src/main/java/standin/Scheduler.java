// Stand-in of the Paper API (not the real server): the scheduler behind Bukkit.getScheduler().
package standin;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Runs tasks only from StandinServer.tick on the calling thread and ignores the plugin argument,
 * so unlike Bukkit no task from a disabled plug-in is refused.
 */
public final class Scheduler implements BukkitScheduler
{
    private final List<Task> tasks = new ArrayList<>();
    private int nextId = 1;

    final class Task implements BukkitTask
    {
        final int id = nextId++;
        final Runnable runnable;
        final long period;
        long due;
        boolean cancelled;

        Task(Runnable runnable, long delay, long period)
        {
            this.runnable = runnable;
            this.period = period;
            this.due = StandinServer.get().currentTick() + Math.max(1, delay);
        }

        public int getTaskId()
        {
            return id;
        }

        public boolean isCancelled()
        {
            return cancelled;
        }

        public void cancel()
        {
            cancelled = true;
        }
    }

    private BukkitTask add(Runnable runnable, long delay, long period)
    {
        Task task = new Task(runnable, delay, period);
        tasks.add(task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task)
    {
        return add(task, 1, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay)
    {
        return add(task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period)
    {
        // A negative period repeats every tick here, while Bukkit runs such a task once.
        return add(task, delay, Math.max(1, period));
    }

    /** Runs the tasks due at this tick: due tick first, then scheduling order. */
    void runDue(int tick)
    {
        List<Task> due = new ArrayList<>(tasks.stream().filter(t -> !t.cancelled && t.due <= tick).toList());
        due.sort(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
        for (Task task : due)
        {
            if (task.cancelled)
                continue;
            try
            {
                task.runnable.run();
            }
            catch (RuntimeException e)
            {
                StandinServer.get().logger().log(java.util.logging.Level.WARNING, "Task #" + task.id + " generated an exception", e);
            }
            if (task.period > 0)
                task.due = tick + task.period;
            else
                task.cancelled = true;
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
