/*
 * Runs /rtp through the server's command dispatch, both as a player and as the console, and checks
 * the chat and console output. It covers subcommand routing, the admin permission check, and
 * reload applying a rewritten config.yml or reporting broken YAML. It also covers unknown world
 * arguments falling back to help and the order of tab completion.
 */
package com.velvovia.rtp;

import static com.velvovia.Harness.chat;
import static com.velvovia.Harness.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvovia.Harness;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /rtp's subcommands, world argument, permissions and tab completion: jobs 3, 6 to 9 and 13.
 */
class RtpCommandTest {
    @TempDir
    Path plugins;

    /**
     * Console lines keep their "console: " prefix, unlike chat, which Harness strips.
     */
    private static String lastConsole(final Harness h) {
        return h.console.get(h.console.size() - 1);
    }

    @Test
    void statusCountsPendingAndCooldownsForAdminsOnly() throws Exception {
        Harness h = new Harness(plugins, null);
        CommandSender console = h.server.getConsoleSender();
        h.run(h.player, "rtp status");
        // Without voxartp.admin the player is refused with the node named.
        assertEquals("[VoxaRTP] You do not have permission. Required: voxartp.admin", lastChat(h.player));
        h.run(h.player, "rtp");
        // 100 ticks outlast the default 5 second countdown, so Alex teleports and gains a
        // cooldown, while Sam's fresh /rtp is the one pending countdown. The capitalised "STATUS"
        // still matches.
        h.tick(100);
        Player sam = h.server.addPlayer("Sam");
        h.run(sam, "rtp");
        h.server.dispatchCommand(console, "rtp STATUS");
        assertEquals("console: [VoxaRTP] Enabled: true Pending: 1 Cooldowns: 1 Delay: 5s Cooldown: 300s Attempts: 50"
                + " World mode: blacklist", lastConsole(h));
        h.server.dispatchCommand(console, "rtp");
        // A bare /rtp from the console gets the player-only reply.
        assertEquals("console: [VoxaRTP] Only players can use this command.", lastConsole(h));
    }

    @Test
    void reloadAppliesConfigCancelsCountdownAndReportsBadYaml() throws Exception {
        Harness h = new Harness(plugins, null);
        CommandSender console = h.server.getConsoleSender();
        h.run(h.player, "rtp");
        // The rewritten file is read on reload, and Alex's open countdown is cancelled with its
        // own message.
        Files.writeString(h.config, "rtp:\n  delay-seconds: 2\n");
        h.server.dispatchCommand(console, "rtp reload");
        assertEquals("[VoxaRTP] RTP cancelled because the plugin reloaded.", lastChat(h.player));
        assertEquals("console: [VoxaRTP] Configuration reloaded.", lastConsole(h));
        h.tick(100);
        h.run(h.player, "rtp");
        // The 2 second delay from the rewritten file now applies.
        assertEquals("[VoxaRTP] Teleporting in 2 seconds. Do not move.", lastChat(h.player));

        // The unclosed flow sequence makes the YAML unparsable, so reload reports failure.
        Files.writeString(h.config, "rtp: [delay-seconds: 2\n");
        h.server.dispatchCommand(console, "rtp reload");
        assertEquals("console: [VoxaRTP] Reload failed. Check console.", lastConsole(h));
    }

    @Test
    void helpWorldArgumentAndTabCompletion() throws Exception {
        Harness h = new Harness(plugins, null);
        h.run(h.player, "rtp Help");
        // "Help" in any case and an unknown world both print the same four help lines, at chat
        // indexes 0 to 3 and 4 to 7.
        h.run(h.player, "rtp nowhere");
        assertEquals(List.of("VoxaRTP Commands", "/rtp - Randomly teleport", "/rtp status - View plugin status",
                "/rtp reload - Reload configuration"), chat(h.player).subList(4, 8));
        assertEquals(chat(h.player).subList(0, 4), chat(h.player).subList(4, 8));

        World other = h.server.createWorld("other", World.Environment.NORMAL, true);
        h.run(h.player, "rtp other");
        h.tick(100);
        assertTrue(lastChat(h.player).startsWith("[VoxaRTP] Teleported to other ("));
        assertEquals(other, h.player.getWorld());

        // Matching ignores case, and world names follow the subcommands in the server's world
        // order.
        assertEquals(List.of("status"), h.server.tabComplete(h.player, "rtp st"));
        assertEquals(List.of("world", "world_nether"), h.server.tabComplete(h.player, "rtp W"));
        assertEquals(List.of("help", "reload", "status", "world", "world_nether", "other"),
                h.server.tabComplete(h.player, "rtp "));
        assertEquals(List.of(), h.server.tabComplete(h.player, "rtp status "));
    }
}
