/*
 * Loads the plug-in jar named on the command line alongside two worlds and one online player, and
 * reads standard input on a daemon thread into a queue; the main loop handles each queued line,
 * then advances the scheduler one tick on a fixed 50 ms schedule, and "stop" or the end of input
 * disables the plug-ins and returns.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Stand-in for the Minecraft server's console: loads the plug-in jar given, makes "world" and
 * "world_nether", puts one player online and runs 20 ticks a second, taking lines from standard
 * input (see the README for the verbs).
 */
public final class Console {
    private static final long TICK_NANOS = 50_000_000L;

    private Console() {}

    public static void main(final String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar bukkit-standin-server.jar <plug-in jar>");
            System.exit(2);
        }
        Server server = new Server(System.out::println);
        server.createWorld("world", World.Environment.NORMAL, false);
        server.createWorld("world_nether", World.Environment.NETHER, false);
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader());
        server.getPluginManager().loadPlugin(loader, new File("plugins"));
        Player player = server.addPlayer("Player");
        server.print("Player joined \"world\"; type /rtp, or stop.");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // The end of the input stops the server below.
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        long next = System.nanoTime();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.trim().equals("stop")) {
                    server.getPluginManager().disablePlugins();
                    return;
                }
                try {
                    handle(server, player, line);
                } catch (RuntimeException ex) {
                    server.print("error: " + ex);
                }
            }
            server.getScheduler().tick();
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
    }

    private static void handle(final Server server, final Player player, final String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "" -> { }
            case "tab" -> server.print("completions: "
                    + server.tabComplete(player, line.stripLeading().substring(3).stripLeading().replaceFirst("^/", "")));
            case "move" -> player.move(new Location(player.getWorld(),
                    Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
            case "damage" -> player.damage();
            case "world" -> {
                World world = server.getWorld(words[1]);
                if (world == null) {
                    server.print("No world named " + words[1]);
                } else {
                    player.teleport(world.getSpawnLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
                }
            }
            case "quit" -> player.quit();
            case "op" -> player.setOp(true);
            case "deop" -> player.setOp(false);
            default -> {
                if (line.startsWith("/")) {
                    server.dispatchCommand(player, line.substring(1));
                } else {
                    server.dispatchCommand(server.getConsoleSender(), line);
                }
            }
        }
    }
}
