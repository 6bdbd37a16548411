package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API: runs tasks on one thread, in ticks, in the order they were
 * scheduled. tick() advances one tick; the console calls it 20 times a second.
 */
public final class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskLater(final JavaPlugin plugin, final Runnable task, final long delayTicks) {
        return schedule(task, delayTicks, 0L);
    }

    public BukkitTask runTaskTimer(final JavaPlugin plugin, final Runnable task, final long delayTicks, final long periodTicks) {
        return schedule(task, delayTicks, Math.max(1L, periodTicks));
    }

    /**
     * A delay of 0 runs on the next tick, as on a server.
     */
    private BukkitTask schedule(final Runnable runnable, final long delayTicks, final long periodTicks) {
        BukkitTask task = new BukkitTask(runnable, currentTick + Math.max(1L, delayTicks), periodTicks);
        tasks.add(task);
        return task;
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) {
            try {
                task.runIfDue(currentTick);
            } catch (RuntimeException ex) {
                Logger.getLogger("Scheduler").log(Level.SEVERE, "A scheduled task failed", ex);
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
