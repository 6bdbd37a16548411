/*
 * Shows one player a boss bar that counts down a number of seconds, shrinking, recolouring and
 * ticking a note each whole second from a repeating scheduler task. The returned handle's close
 * stops the task and hides the bar.
 */
package com.velvovia.fx;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class CountdownBar {

    private final BossBar bar;
    private final BukkitTask task;
    private boolean closed = false;

    private CountdownBar(BossBar bar, BukkitTask task) {
        this.bar = bar;
        this.task = task;
    }

    public static CountdownBar start(JavaPlugin plugin,
                                     Player player,
                                     int seconds,
                                     String labelLegacy) {
        // Returns null for a missing plugin or player or a non-positive duration, so callers must
        // check before calling close.
        if (plugin == null || player == null || seconds <= 0) return null;

        final int totalTicks = seconds * 20;
        final String base = labelLegacy == null ? "&bTeleporting... &f%time%s" : labelLegacy;

        BossBar bar = Bukkit.createBossBar(
                Fx.legacy(base.replace("%time%", String.valueOf(seconds))),
                BarColor.BLUE,
                BarStyle.SOLID
        );
        bar.addPlayer(player);
        bar.setProgress(1.0);

        // A single-element array lets the lambda change the counter it captures.
        final int[] ticksLeft = { totalTicks };
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            ticksLeft[0]--;
            // Once the count passes zero, the task keeps running but does nothing until close
            // cancels it.
            if (ticksLeft[0] < 0) return;

            double progress = Math.max(0.0, Math.min(1.0, ticksLeft[0] / (double) totalTicks));
            bar.setProgress(progress);

            int secsLeft = (int) Math.ceil(ticksLeft[0] / 20.0);
            bar.setTitle(Fx.legacy(base.replace("%time%", String.valueOf(secsLeft))));

            // With 3 seconds, totalTicks is 60. At 40 ticks left, progress is 0.667 and the bar
            // stays blue, and a note plays at pitch 0.8 + 0.333 × 0.8 ≈ 1.07. At 20 left, 0.333
            // turns it yellow at pitch ≈ 1.33. At 0 it is red, empty and titled 0, with no note.
            if (progress > 0.66) bar.setColor(BarColor.BLUE);
            else if (progress > 0.33) bar.setColor(BarColor.YELLOW);
            else bar.setColor(BarColor.RED);

            if (ticksLeft[0] > 0 && ticksLeft[0] % 20 == 0 && player.isOnline()) {
                float pitch = 0.8f + (1.0f - (float) progress) * 0.8f;
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.5f, pitch);
            }

        }, 1L, 1L);

        return new CountdownBar(bar, task);
    }

    public void close() {
        if (closed) return;
        closed = true;
        if (task != null) task.cancel();
        if (bar != null) {
            bar.removeAll();
            bar.setVisible(false);
        }
    }
}
