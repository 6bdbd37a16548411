package org.bukkit;

import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit API (no Minecraft server is served here): static access to the stand-in
 * server that was created last.
 */
public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    static void setServer(final Server server) {
        Bukkit.server = server;
    }

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static World getWorld(final String name) {
        return server.getWorld(name);
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static BossBar createBossBar(final String title, final BarColor color, final BarStyle style) {
        return new BossBar(title, color);
    }
}
