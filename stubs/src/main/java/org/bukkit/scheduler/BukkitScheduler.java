// Stand-in for the Paper server API: the main-thread scheduler, advanced tick by tick by the host.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

/** Runs tasks when their tick comes; 20 ticks make a second. */
public final class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs the task on the next tick. */
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    /**
     * Runs the task at once, where Paper starts it straight away on a worker thread: the stand-in has no
     * worker threads, and like Paper's a started task is not lost to a cancelTasks that follows.
     */
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        task.run();
        BukkitTask done = new BukkitTask(plugin, task, currentTick, 0);
        done.cancel();
        return done;
    }

    /** Runs the task after the delay in ticks (at least the next tick). */
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    /** Runs the task after the delay, then every period ticks until cancelled. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    /** Cancels every task of the plugin. */
    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> {
            if (task.owner == plugin) {
                task.cancel();
            }
            return task.cancelled;
        });
    }

    /** Advances one tick and runs the tasks due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) {
            if (task.cancelled || task.nextRun > currentTick) {
                continue;
            }
            // Rescheduled (or dropped) before running, so a task may cancel itself while it runs.
            if (task.period > 0) {
                task.nextRun = currentTick + task.period;
            } else {
                task.cancel();
            }
            task.work.run();
        }
        tasks.removeIf(task -> task.cancelled);
    }

    private BukkitTask schedule(Plugin plugin, Runnable work, long delay, long period) {
        // As in Bukkit, a delay of 0 still waits for the next tick.
        BukkitTask task = new BukkitTask(plugin, work, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }
}
