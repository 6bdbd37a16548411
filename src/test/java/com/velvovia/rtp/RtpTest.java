/*
 * Exercises whole /rtp requests through the loaded plugin on a flat world. It covers the config
 * written on enable, the countdown, the search and teleport, cooldown replies, the operator
 * bypass, failed searches and refused teleports, and every cancel trigger. Time passes only when a
 * test ticks the scheduler, so each check sits at a chosen tick.
 */
package com.velvovia.rtp;

import static com.velvovia.Harness.chat;
import static com.velvovia.Harness.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvovia.Harness;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /rtp through the plug-in as the stand-in server loads it: jobs 1, 2, 4 and 5.
 */
class RtpTest {
    @TempDir
    Path plugins;

    /**
     * Refuses every teleport, as another plug-in's listener may.
     */
    public static final class TeleportRefuser implements Listener {
        @EventHandler
        public void onTeleport(final PlayerTeleportEvent event) {
            // Cancelling the teleport event makes the teleport fail, which the plugin reports the
            // same way as a failed search.
            event.setCancelled(true);
        }
    }

    @Test
    void enableWritesConfigAndRegistersCommand() throws Exception {
        Harness h = new Harness(plugins, null);
        // With no file given, enabling writes the bundled config with its 5 second delay.
        assertTrue(Files.readString(h.config).contains("delay-seconds: 5"));
        h.run(h.player, "rtp help");
        assertEquals("/rtp status - View plugin status", chat(h.player).get(2));
    }

    @Test
    void delayedRtpTeleportsThenCooldownAnswers() throws Exception {
        // A cooldown of 3605 s formats as 1h 5s: 3605 / 3600 gives 1 h, the 0 minutes are left
        // out, and 5 s remain.
        Harness h = new Harness(plugins, "rtp:\n  cooldown-seconds: 3605\n");
        Location spawn = h.player.getLocation();
        h.run(h.player, "rtp");
        assertEquals("[VoxaRTP] Teleporting in 5 seconds. Do not move.", lastChat(h.player));
        // 5 seconds are 100 ticks; at tick 99 the orbit particles are running but the player has
        // not moved.
        h.tick(99);
        assertFalse(h.player.particles().isEmpty());
        assertEquals(spawn.getX(), h.player.getLocation().getX());
        h.tick(1);
        Location to = h.player.getLocation();
        double distance = Math.hypot(to.getX() - spawn.getX(), to.getZ() - spawn.getZ());
        // Distance is measured in x and z only; on the flat world the landing y is 65, standing on
        // ground at 64.
        assertTrue(distance >= 499 && distance <= 5002, "distance " + distance);
        assertEquals(65, to.getBlockY());
        assertEquals("[VoxaRTP] Searching for a safe location...", chat(h.player).get(1));
        assertEquals("[VoxaRTP] Teleported to world (" + to.getBlockX() + ", 65, " + to.getBlockZ() + ").", lastChat(h.player));
        long sounds = h.player.shown().stream().filter(line -> line.startsWith("sound: ")).count();
        // The arrival sounds come a tick after the teleport, so one more tick must add sounds.
        h.tick(1);
        assertTrue(h.player.shown().stream().filter(line -> line.startsWith("sound: ")).count() > sounds, "arrival effect");

        h.run(h.player, "rtp");
        // The cooldown turns the second request away and the player stays put.
        assertEquals("[VoxaRTP] You can RTP again in 1h 5s.", lastChat(h.player));
        assertEquals(to.getX(), h.player.getLocation().getX());
    }

    @Test
    void bypassPermissionsSkipCountdownAndCooldown() throws Exception {
        Harness h = new Harness(plugins, null);
        // Operators hold the bypass permissions, so both teleports happen with no tick between
        // them and no cooldown after the first.
        h.player.setOp(true);
        h.run(h.player, "rtp");
        assertTrue(lastChat(h.player).startsWith("[VoxaRTP] Teleported to world"));
        Location first = h.player.getLocation();
        h.run(h.player, "rtp");
        assertTrue(lastChat(h.player).startsWith("[VoxaRTP] Teleported to world"));
        assertFalse(first.getX() == h.player.getLocation().getX() && first.getZ() == h.player.getLocation().getZ());
    }

    @Test
    void noSafePlaceOrRefusedTeleportLeavesNoCooldown() throws Exception {
        // Blacklisting grass_block makes every flat-world column unsafe, so all 3 attempts fail;
        // even with a zero delay the search needs a tick to run.
        Harness h = new Harness(plugins, "rtp:\n  delay-seconds: 0\n  max-attempts: 3\nsearch:\n  blacklisted-blocks: [grass_block]\n");
        h.run(h.player, "rtp");
        h.tick(1);
        assertEquals("[VoxaRTP] Could not find a safe location after 3 attempts.", lastChat(h.player));

        Files.writeString(h.config, "rtp:\n  delay-seconds: 0\n");
        assertTrue(h.plugin.reloadPlugin());
        h.server.getPluginManager().registerEvents(new TeleportRefuser(), h.plugin);
        h.run(h.player, "rtp");
        h.tick(1);
        // A refused teleport reports 1 attempt, and the repeat request getting the same answer
        // shows no cooldown was set.
        assertEquals("[VoxaRTP] Could not find a safe location after 1 attempts.", lastChat(h.player));
        h.run(h.player, "rtp");
        h.tick(1);
        assertEquals("[VoxaRTP] Could not find a safe location after 1 attempts.", lastChat(h.player));
        // The player is still at the world spawn.
        assertEquals(h.world.getSpawnLocation().getX(), h.player.getLocation().getX());
    }

    @Test
    void countdownCancelsOnMoveDamageWorldChangeQuitAndDisable() throws Exception {
        Harness h = new Harness(plugins, null);
        Player p = h.player;
        h.run(p, "rtp");
        // A shift of about 0.42 blocks leaves the countdown running, while a full block cancels
        // it.
        p.move(p.getLocation().add(0.3, 0.0, 0.3));
        h.tick(1);
        assertEquals("[VoxaRTP] Teleporting in 5 seconds. Do not move.", lastChat(p));
        p.move(p.getLocation().add(1.0, 0.0, 0.0));
        assertEquals("[VoxaRTP] RTP cancelled because you moved.", lastChat(p));
        int particles = p.particles().size();
        // No particles are added after the cancel, so the orbit stopped with the countdown.
        h.tick(120);
        assertEquals(particles, p.particles().size());

        h.run(p, "rtp");
        p.damage();
        assertEquals("[VoxaRTP] RTP cancelled because you took damage.", lastChat(p));

        h.run(p, "rtp");
        // Changing world by a teleport counts as moving.
        p.teleport(h.nether.getSpawnLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        assertEquals("[VoxaRTP] RTP cancelled because you moved.", lastChat(p));

        h.run(p, "rtp");
        // Quitting and disabling the plugin end the countdowns without a message: the last chat
        // stays the start message and neither player is moved.
        p.quit();
        Player other = h.server.addPlayer("Sam");
        h.run(other, "rtp");
        h.server.getPluginManager().disablePlugins();
        h.tick(120);
        assertEquals("[VoxaRTP] Teleporting in 5 seconds. Do not move.", lastChat(p));
        assertEquals("[VoxaRTP] Teleporting in 5 seconds. Do not move.", lastChat(other));
        assertSame(h.nether, p.getWorld());
        assertSame(h.world, other.getWorld());

        // A second harness in its own folder turns both cancel options off, so moving and damage
        // no longer stop the teleport.
        Harness off = new Harness(plugins.resolve("off"), "rtp:\n  cancel-on-move: false\n  cancel-on-damage: false\n");
        off.run(off.player, "rtp");
        off.player.move(off.player.getLocation().add(3.0, 0.0, 0.0));
        off.player.damage();
        off.tick(100);
        assertTrue(lastChat(off.player).startsWith("[VoxaRTP] Teleported to world ("));
    }
}
