package org.bukkit.scheduler;

/**
 * Stand-in for the Bukkit API: a scheduled task; once cancelled it never runs again.
 */
public final class BukkitTask {
    private final Runnable runnable;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    BukkitTask(final Runnable runnable, final long nextTick, final long period) {
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() {
        this.cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    /**
     * Runs the task when it is due at this tick; a task that does not repeat is then done.
     */
    void runIfDue(final long tick) {
        if (cancelled || nextTick > tick) {
            return;
        }
        if (period > 0L) {
            nextTick += period;
        } else {
            cancelled = true;
        }
        runnable.run();
    }
}
