/*
 * Plays teleport departure and arrival effects, made of particles plus a sound, in one of three
 * styles. The styles rotate across all calls, and the style chosen at departure is kept per player
 * so the matching arrival uses it. Particles go either to the world, seen by nearby players, or,
 * with privateOnly, to that player alone. Particle and sound names are looked up by string with
 * fallbacks, and names the running server lacks are skipped. Titles, a cancel puff that clears the
 * stored style, and & colour-code translation are also provided.
 */
package com.velvovia.fx;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;

public final class Fx {

    /**
     * Shared by all players; each new style takes the next value modulo 3.
     */
    private static final AtomicInteger TELEPORT_SEQUENCE = new AtomicInteger();
    /**
     * Holds the style picked at departure, keyed by player UUID; the next arrival takes and
     * removes it, and cancelEffect clears it.
     */
    private static final Map<UUID, Integer> ACTIVE_TELEPORT_STYLES = new ConcurrentHashMap<>();

    private Fx() {}

    public static void teleportDeparture(Player p) {
        teleportDeparture(p, false);
    }

    public static void teleportDeparture(Player p, boolean privateOnly) {
        int style = nextTeleportStyle();
        // A second departure before arrival overwrites the stored style.
        if (p != null) ACTIVE_TELEPORT_STYLES.put(p.getUniqueId(), style);
        teleportDeparture(p, privateOnly, style);
    }

    public static void teleportArrival(Player p) {
        teleportArrival(p, false);
    }

    public static void teleportArrival(Player p, boolean privateOnly) {
        // getOrDefault evaluates its default first, so the shared sequence advances on every
        // arrival of a non-null player even when a stored style is found. With none stored, the
        // arrival gets that fresh style.
        int style = p == null
                ? nextTeleportStyle()
                : ACTIVE_TELEPORT_STYLES.getOrDefault(p.getUniqueId(), nextTeleportStyle());
        if (p != null) ACTIVE_TELEPORT_STYLES.remove(p.getUniqueId());
        teleportArrival(p, privateOnly, style);
    }

    private static int nextTeleportStyle() {
        // floorMod keeps the result in 0..2 even after the counter wraps past Integer.MAX_VALUE
        // into negatives: floorMod(-7, 3) is 2 where -7 % 3 is -1.
        return Math.floorMod(TELEPORT_SEQUENCE.getAndIncrement(), 3);
    }

    private static void teleportDeparture(Player p, boolean privateOnly, int style) {
        if (p == null || !p.isOnline()) return;
        Location loc = p.getLocation();
        World w = loc.getWorld();
        if (w == null) return;

        // hi is one block above the feet so the main bursts sit around the body rather than the
        // ground.
        Location hi = loc.clone().add(0, 1.0, 0);
        try {
            switch (Math.floorMod(style, 3)) {
                case 1 -> {
                    spawn(privateOnly, p, w, particle("SPELL_WITCH", "WITCH"), hi, 45, 0.45, 0.9, 0.45, 0.05);
                    spawn(privateOnly, p, w, Particle.END_ROD, loc, 24, 0.25, 0.55, 0.25, 0.03);
                    ring(privateOnly, p, w, loc, particle("SOUL_FIRE_FLAME", "FLAME"), 1.15, 20, 0.12);
                    playSound(p, loc, 0.55f, 1.5f,
                            "BLOCK_AMETHYST_BLOCK_CHIME", "BLOCK_NOTE_BLOCK_CHIME");
                }
                case 2 -> {
                    spawn(privateOnly, p, w, particle("DRAGON_BREATH", "PORTAL"), hi, 55, 0.35, 0.8, 0.35, 0.08);
                    spawn(privateOnly, p, w, particle("ENCHANTMENT_TABLE", "ENCHANT"), hi, 36, 0.45, 0.65, 0.45, 0.2);
                    ring(privateOnly, p, w, loc, Particle.PORTAL, 0.9, 28, 0.08);
                    p.playSound(loc, Sound.BLOCK_BEACON_POWER_SELECT, 0.45f, 1.8f);
                }
                default -> {
                    spawn(privateOnly, p, w, Particle.PORTAL, hi, 80, 0.4, 1.0, 0.4, 0.6);
                    spawn(privateOnly, p, w, Particle.END_ROD, loc, 30, 0.3, 0.6, 0.3, 0.05);
                    spawn(privateOnly, p, w, particle("REVERSE_PORTAL", "PORTAL"), hi, 30, 0.3, 0.8, 0.3, 0.02);
                    p.playSound(loc, Sound.ENTITY_ENDERMAN_TELEPORT, 0.8f, 1.2f);
                }
            }
        } catch (Throwable ignored) {}
    }

    private static void teleportArrival(Player p, boolean privateOnly, int style) {
        if (p == null || !p.isOnline()) return;
        Location loc = p.getLocation();
        World w = loc.getWorld();
        if (w == null) return;

        try {
            switch (Math.floorMod(style, 3)) {
                case 1 -> {
                    ring(privateOnly, p, w, loc, particle("SOUL_FIRE_FLAME", "FLAME"), 1.05, 28, 0.15);
                    spawn(privateOnly, p, w, Particle.END_ROD, loc.clone().add(0, 1.0, 0), 28, 0.4, 0.6, 0.4, 0.05);
                    spawn(privateOnly, p, w, particle("SPELL_WITCH", "WITCH"), loc.clone().add(0, 0.8, 0), 24, 0.35, 0.5, 0.35, 0.03);
                    playSound(p, loc, 0.5f, 1.6f,
                            "BLOCK_AMETHYST_CLUSTER_PLACE", "BLOCK_NOTE_BLOCK_BELL");
                }
                case 2 -> {
                    ring(privateOnly, p, w, loc, particle("ENCHANTMENT_TABLE", "ENCHANT"), 1.2, 32, 0.18);
                    spawn(privateOnly, p, w, particle("TOTEM_OF_UNDYING", "TOTEM"), loc.clone().add(0, 1.0, 0), 22, 0.45, 0.65, 0.45, 0.35);
                    spawn(privateOnly, p, w, particle("DRAGON_BREATH", "PORTAL"), loc.clone().add(0, 0.8, 0), 24, 0.4, 0.5, 0.4, 0.08);
                    p.playSound(loc, Sound.BLOCK_BEACON_ACTIVATE, 0.45f, 1.8f);
                }
                default -> {
                    ring(privateOnly, p, w, loc, Particle.END_ROD, 0.9, 24, 0.2);
                    spawn(privateOnly, p, w, particle("TOTEM_OF_UNDYING", "TOTEM"), loc.clone().add(0, 1.0, 0), 18, 0.4, 0.6, 0.4, 0.4);
                    p.playSound(loc, Sound.ITEM_TOTEM_USE, 0.4f, 1.5f);
                    p.playSound(loc, Sound.BLOCK_BEACON_ACTIVATE, 0.45f, 1.8f);
                }
            }
        } catch (Throwable ignored) {}
    }

    public static void successTitle(Player p, String title, String subtitle) {
        if (p == null || !p.isOnline()) return;
        // Same & translation as legacy, with null parts left empty; timing in ticks is 5 fade-in,
        // 30 shown, 10 fade-out.
        String t = title == null ? "" : ChatColor.translateAlternateColorCodes('&', title);
        String s = subtitle == null ? "" : ChatColor.translateAlternateColorCodes('&', subtitle);
        p.sendTitle(t, s, 5, 30, 10);
    }

    public static void cancelEffect(Player p) {
        if (p == null || !p.isOnline()) return;
        Location loc = p.getLocation();
        World w = loc.getWorld();
        if (w != null) {
            try {
                // The smoke always goes to the world, never to the player alone.
                spawn(w, particle("SMOKE", "SMOKE_NORMAL"),
                        loc.clone().add(0, 1.0, 0), 12,
                        0.3, 0.4, 0.3, 0.02);
            } catch (Throwable ignored) {}
        }
        // Clearing the stored style makes a later arrival pick a fresh style instead of the
        // cancelled departure's.
        ACTIVE_TELEPORT_STYLES.remove(p.getUniqueId());
        p.playSound(loc, Sound.BLOCK_NOTE_BLOCK_BASS, 0.6f, 0.6f);
    }

    /**
     * Null gives empty; otherwise each & followed by a colour or format code becomes the
     * section-sign form the client renders.
     */
    public static String legacy(String input) {
        if (input == null) return "";
        return ChatColor.translateAlternateColorCodes('&', input);
    }

    private static void ring(boolean privateOnly, Player p, World w, Location center, Particle particle,
                             double r, int points, double y) {
        if (particle == null) return;
        for (int i = 0; i < points; i++) {
            // Points are evenly spaced on a horizontal circle, and y lifts all of them by the same
            // amount. With 20 points the step is 2π/20, which is 18 degrees.
            double ang = (2 * Math.PI / points) * i;
            Location pt = center.clone().add(Math.cos(ang) * r, y, Math.sin(ang) * r);
            spawn(privateOnly, p, w, particle, pt, 1, 0.0, 0.03, 0.0, 0.0);
        }
    }

    /**
     * Tries the names in order and returns the first one the server's Particle enum knows, or null
     * if none match; spawn and ring skip a null particle.
     */
    private static Particle particle(String... names) {
        for (String name : names) {
            try {
                return Particle.valueOf(name);
            } catch (IllegalArgumentException ignored) {}
        }
        return null;
    }

    /**
     * Plays only the first sound name that exists on the server; if none do, nothing plays.
     */
    private static void playSound(Player p, Location loc, float volume, float pitch, String... names) {
        for (String name : names) {
            try {
                p.playSound(loc, Sound.valueOf(name), volume, pitch);
                return;
            } catch (IllegalArgumentException ignored) {}
        }
    }

    private static void spawn(boolean privateOnly, Player p, World w, Particle particle, Location loc,
                              int count, double dx, double dy, double dz, double speed) {
        if (particle == null) return;
        // Player.spawnParticle shows particles to that player only, while World.spawnParticle
        // shows them to players nearby.
        if (privateOnly) {
            spawn(p, particle, loc, count, dx, dy, dz, speed);
        } else {
            spawn(w, particle, loc, count, dx, dy, dz, speed);
        }
    }

    private static void spawn(Player p, Particle particle, Location loc,
                              int count, double dx, double dy, double dz, double speed) {
        if (particle != null) p.spawnParticle(particle, loc, count, dx, dy, dz, speed);
    }

    private static void spawn(World w, Particle particle, Location loc,
                              int count, double dx, double dy, double dz, double speed) {
        if (particle != null) w.spawnParticle(particle, loc, count, dx, dy, dz, speed);
    }
}
