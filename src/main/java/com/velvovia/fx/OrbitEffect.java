/*
 * Draws two opposite particle strands spiralling up and down around a player, plus a ground ring
 * at full intensity, from a repeating task until close cancels it. Intensity sets both the angle
 * step and the run period. The angle and the run counter live in arrays captured by the task.
 */
package com.velvovia.fx;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class OrbitEffect {

    private final BukkitTask task;
    private boolean closed = false;

    private OrbitEffect(BukkitTask task) {
        this.task = task;
    }

    public static OrbitEffect start(JavaPlugin plugin, Player player) {
        return start(plugin, player, 1.0, false);
    }

    public static OrbitEffect startSlow(JavaPlugin plugin, Player player) {
        return start(plugin, player, 0.45, false);
    }

    public static OrbitEffect startPrivate(JavaPlugin plugin, Player player) {
        return start(plugin, player, 1.0, true);
    }

    public static OrbitEffect start(JavaPlugin plugin, Player player, double intensity, boolean privateOnly) {
        // Returns null without a plugin or player, so callers must check before close.
        if (plugin == null || player == null) return null;

        final double clampedIntensity = Math.max(0.2, Math.min(1.0, intensity));
        // Intensity is clamped to 0.2..1.0; values of 0.9 and above run every tick, lower ones
        // every second tick.
        final long period = clampedIntensity >= 0.9 ? 1L : 2L;

        final double[] angle = { 0.0 }; // радианы
        final long[] tick = { 0L };

        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            tick[0]++;
            // An offline player only pauses drawing; the task keeps running.
            if (!player.isOnline()) return;
            Location base = player.getLocation();
            World world = base.getWorld();
            if (world == null) return;

            double radius = 1.15;
            for (int strand = 0; strand < 2; strand++) {
                // The second strand is half a turn ahead, on the opposite side.
                double a = angle[0] + (strand == 0 ? 0 : Math.PI);
                double x = Math.cos(a) * radius;
                double z = Math.sin(a) * radius;
                // Height swings from 0.1 to 2.3 blocks as the sine goes from -1 to 1.
                double y = (Math.sin(a * 1.5) + 1) * 0.5 * 2.2 + 0.1;

                Location p = base.clone().add(x, y, z);
                Location inner = base.clone().add(x * 0.7, y, z * 0.7);

                try {
                    if (privateOnly) {
                        player.spawnParticle(Particle.END_ROD, p, 1, 0, 0, 0, 0);
                        player.spawnParticle(Particle.PORTAL, inner, 1, 0.05, 0.05, 0.05, 0);
                    } else {
                        world.spawnParticle(Particle.END_ROD, p, 1, 0, 0, 0, 0);
                        world.spawnParticle(Particle.PORTAL, inner, 1, 0.05, 0.05, 0.05, 0);
                    }
                } catch (Throwable ignored) { return; }
            }

            // Every fifth run, which is every fifth tick at this intensity, draws a 16-point ring
            // at radius 1.35 just above the feet that turns with the strands.
            if (clampedIntensity >= 0.9 && tick[0] % 5 == 0) {
                int ringPoints = 16;
                for (int i = 0; i < ringPoints; i++) {
                    double ringA = (Math.PI * 2) / ringPoints * i + angle[0];
                    double rx = Math.cos(ringA) * (radius + 0.2);
                    double rz = Math.sin(ringA) * (radius + 0.2);
                    Location ringLoc = base.clone().add(rx, 0.05, rz);
                    try {
                        Particle ringParticle = particle("REVERSE_PORTAL", "PORTAL");
                        if (privateOnly) {
                            player.spawnParticle(ringParticle, ringLoc, 1, 0, 0.02, 0, 0);
                        } else {
                            world.spawnParticle(ringParticle, ringLoc, 1, 0, 0.02, 0, 0);
                        }
                    } catch (Throwable ignored) { break; }
                }
            }

            // At intensity 1.0 the step is 15 degrees per tick, so a full turn takes 24 ticks.
            // startSlow's 0.45 gives 6.75 degrees every 2 ticks, about 107 ticks per turn.
            angle[0] += Math.PI / 12 * clampedIntensity;
            // 4π is a whole period of cos and sin (2π) and of sin(1.5a) (4π/3), so subtracting it
            // leaves every position unchanged.
            if (angle[0] > Math.PI * 4) angle[0] -= Math.PI * 4;
        }, 0L, period);

        return new OrbitEffect(task);
    }

    public void close() {
        if (closed) return;
        closed = true;
        if (task != null) task.cancel();
    }

    private static Particle particle(String... names) {
        for (String name : names) {
            try {
                return Particle.valueOf(name);
            } catch (IllegalArgumentException ignored) {}
        }
        return Particle.PORTAL;
    }
}
