package com.velvovia;

import com.velvovia.rtp.VoxaRTPPlugin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Loads VoxaRTP from its plugin.yml on a fresh stand-in server, as the console does, but with a
 * flat "world" so that every search finds land. Console lines are kept in console.
 */
public final class Harness {
    public final List<String> console = new ArrayList<>();
    public final Server server = new Server(console::add);
    public final World world = server.createWorld("world", World.Environment.NORMAL, true);
    public final World nether = server.createWorld("world_nether", World.Environment.NETHER, false);
    public final Path config;
    public final VoxaRTPPlugin plugin;
    public final Player player;

    /**
     * A null configYaml leaves the bundled config.yml to the plug-in.
     */
    public Harness(final Path pluginsFolder, final String configYaml) throws Exception {
        this.config = pluginsFolder.resolve("VoxaRTP/config.yml");
        if (configYaml != null) {
            Files.createDirectories(config.getParent());
            Files.writeString(config, configYaml);
        }
        this.plugin = (VoxaRTPPlugin) server.getPluginManager().loadPlugin(getClass().getClassLoader(), pluginsFolder.toFile());
        this.player = server.addPlayer("Alex");
    }

    public void run(final Player sender, final String commandLine) {
        server.dispatchCommand(sender, commandLine);
    }

    public void tick(final int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.getScheduler().tick();
        }
    }

    /**
     * The chat lines the player was shown, colour codes stripped.
     */
    public static List<String> chat(final Player player) {
        return player.shown().stream()
                .filter(line -> line.startsWith("chat: "))
                .map(line -> ChatColor.stripColor(line.substring("chat: ".length())))
                .toList();
    }

    public static String lastChat(final Player player) {
        List<String> chat = chat(player);
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }
}
