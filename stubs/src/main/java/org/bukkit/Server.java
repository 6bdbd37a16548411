package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server (none can be had here): holds the worlds, the players, the
 * plug-ins and the scheduler, and hands command lines to the plug-ins' commands. Lines for the
 * console go to the output given, colour codes stripped.
 */
public final class Server {
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final Consumer<String> output;
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public void sendMessage(final String message) {
            print("console: " + message);
        }

        @Override
        public boolean hasPermission(final String permission) {
            return true;
        }
    };

    public Server(final Consumer<String> output) {
        this.output = output;
        Bukkit.setServer(this);
    }

    public World createWorld(final String name, final World.Environment environment, final boolean flat) {
        World world = new World(this, name, environment, flat);
        worlds.put(name, world);
        return world;
    }

    /**
     * Puts a player online at the spawn of the first world.
     */
    public Player addPlayer(final String name) {
        Player player = new Player(this, name, worlds.values().iterator().next().getSpawnLocation());
        players.add(player);
        return player;
    }

    public List<Player> getOnlinePlayers() {
        return players.stream().filter(Player::isOnline).toList();
    }

    public Player getPlayer(final UUID id) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public World getWorld(final String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return List.copyOf(worlds.values());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return consoleSender;
    }

    public void print(final String line) {
        output.accept(net.md_5.bungee.api.ChatColor.stripColor(line));
    }

    /**
     * Runs a command line without its slash, e.g. "rtp status".
     */
    public void dispatchCommand(final CommandSender sender, final String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = pluginManager.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * The completions for the last word of a command line; a line that ends in a blank completes
     * an empty word.
     */
    public List<String> tabComplete(final CommandSender sender, final String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = pluginManager.getCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
