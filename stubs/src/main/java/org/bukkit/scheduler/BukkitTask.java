// Stand-in for the Paper server API: a task waiting in the scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** A scheduled task; a cancelled one never runs again. */
public final class BukkitTask {

    final Plugin owner;
    final Runnable work;
    /** Ticks between runs, or 0 for a one-shot task. */
    final long period;
    long nextRun;
    boolean cancelled;

    BukkitTask(Plugin owner, Runnable work, long nextRun, long period) {
        this.owner = owner;
        this.work = work;
        this.nextRun = nextRun;
        this.period = period;
    }

    /** Stops the task from running again. */
    public void cancel() {
        cancelled = true;
    }
}
