/*
 * Checks the rules below the command. These are world selection across config reloads,
 * SafeLocationFinder against single placed blocks, and how ConfigManager clamps or drops bad
 * values and applies message overrides. The finder tests build their own ConfigManager and finder
 * on the harness plugin. Each config.yml change therefore needs reloadConfig and then
 * config.reload before the finder sees it.
 */
package com.velvovia.rtp;

import static com.velvovia.Harness.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvovia.Harness;
import com.velvovia.rtp.config.ConfigManager;
import com.velvovia.rtp.search.SafeLocationFinder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the jobs rest on: world rules (job 10), safe places (job 11), config and messages (job 12).
 */
class RulesTest {
    @TempDir
    Path plugins;

    /**
     * Rewrites config.yml and reloads through the plugin, failing the test if the reload reports
     * failure.
     */
    private static void reload(final Harness h, final String yaml) throws Exception {
        Files.writeString(h.config, yaml);
        assertTrue(h.plugin.reloadPlugin());
    }

    @Test
    void worldRulesDecideTheTargetWorld() throws Exception {
        // enabled: false turns every request away with the disabled-world message.
        Harness h = new Harness(plugins, "enabled: false\n");
        Player p = h.player;
        h.run(p, "rtp");
        assertEquals("[VoxaRTP] RTP is disabled in this world.", lastChat(p));

        // Whitelist names match regardless of case: World_Nether allows world_nether, while the
        // player's own world is refused.
        reload(h, "rtp:\n  delay-seconds: 0\nworlds:\n  mode: whitelist\n  list: [World_Nether]\n");
        h.run(p, "rtp");
        assertEquals("[VoxaRTP] RTP is disabled in this world.", lastChat(p));
        h.run(p, "rtp world_nether");
        assertTrue(lastChat(p).startsWith("[VoxaRTP] Teleported to world_nether ("));

        // With no mode given the default blacklist applies, so WORLD blocks world; once the player
        // is an operator the rule is bypassed.
        reload(h, "rtp:\n  delay-seconds: 0\n  cooldown-seconds: 0\nworlds:\n  list: [WORLD]\n");
        h.run(p, "rtp");
        assertEquals("[VoxaRTP] RTP is disabled in this world.", lastChat(p));
        p.setOp(true);
        h.run(p, "rtp");
        assertTrue(lastChat(p).startsWith("[VoxaRTP] Teleported to world ("));

        h.server.createWorld("other", World.Environment.NORMAL, true);
        reload(h, "rtp:\n  default-world: other\n");
        h.run(p, "rtp");
        assertTrue(lastChat(p).startsWith("[VoxaRTP] Teleported to other ("));
        // A missing default world leaves the player's own world, here the nether, where
        // blacklisting nether_wastes fails all 50 default attempts. The player is still an
        // operator, so no countdown delays the answer.
        reload(h, "rtp:\n  default-world: missing\nsearch:\n  blacklisted-biomes: [nether_wastes]\n");
        p.teleport(h.nether.getSpawnLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        h.run(p, "rtp");
        assertEquals("[VoxaRTP] Could not find a safe location after 50 attempts.", lastChat(p));
    }

    @Test
    void safeLocationFinderRules() throws Exception {
        Harness h = new Harness(plugins, null);
        ConfigManager config = new ConfigManager(h.plugin);
        config.reload();
        SafeLocationFinder finder = new SafeLocationFinder(config);
        World w = h.world;

        Location safe = finder.find(w, 10, -7);
        // The result is the block centre, 10 + 0.5 and -7 + 0.5 = -6.5, at y 65 above ground at
        // 64.
        assertEquals(List.of(10.5, 65.0, -6.5), List.of(safe.getX(), safe.getY(), safe.getZ()));
        List<Material> unsafe = List.of(Material.WATER, Material.LAVA, Material.FIRE, Material.CACTUS,
                Material.MAGMA_BLOCK, Material.POWDER_SNOW);
        for (int i = 0; i < unsafe.size(); i++) {
            // Each hazard replaces the ground block of one column, which makes that column unsafe.
            w.setType(20 + i, 64, 0, unsafe.get(i));
            assertNull(finder.find(w, 20 + i, 0), unsafe.get(i).name());
        }
        // Stone at 317 gives a landing at 318; one block higher and the column fails.
        w.setType(30, 318, 0, Material.STONE);
        assertNull(finder.find(w, 30, 0), "head above the build height");
        w.setType(31, 317, 0, Material.STONE);
        assertEquals(318, finder.find(w, 31, 0).getBlockY());
        // A size of 100 spans -50 to 50 around the centre, so x 51 is outside and (49, -49)
        // inside.
        w.getWorldBorder().setSize(100);
        assertNull(finder.find(w, 51, 0), "outside the border");
        assertNotNull(finder.find(w, 49, -49));
        // In the nether the search lands at y 41 under the roof; with avoid-nether-roof off it
        // lands at 128.
        assertEquals(41, finder.find(h.nether, 0, 0).getBlockY(), "under the nether roof");
        w.setType(40, 64, 0, Material.STONE);
        assertNotNull(finder.find(w, 40, 0));

        // Block names match regardless of case, so Stone blacklists STONE.
        Files.writeString(h.config, "search:\n  respect-world-border: false\n  avoid-nether-roof: false\n"
                + "  blacklisted-blocks: [Stone]\n");
        // Both reloads are needed: the plugin re-reads the file, then the ConfigManager takes the
        // values the finder uses.
        h.plugin.reloadConfig();
        config.reload();
        assertNotNull(finder.find(w, 51, 0));
        assertEquals(128, finder.find(h.nether, 0, 0).getBlockY());
        assertNull(finder.find(w, 40, 0), "blacklisted block");

        Files.writeString(h.config, "search:\n  blacklisted-biomes: [plains]\n");
        h.plugin.reloadConfig();
        config.reload();
        // The flat world's columns are plains, so blacklisting it rejects the spot that was safe
        // earlier.
        assertNull(finder.find(w, 10, -7), "blacklisted biome");
    }

    @Test
    void configClampsAndMessageOverrides() throws Exception {
        // Negative times clamp to 0 and max-attempts to at least 1. An unknown mode falls back to
        // blacklist and an unknown centre mode to world-spawn. The radii come out sorted, unknown
        // names are dropped, and hyphenated or namespaced names are accepted.
        Harness h = new Harness(plugins, "rtp:\n  cooldown-seconds: -5\n  delay-seconds: -1\n  max-attempts: 0\n"
                + "worlds:\n  mode: sideways\nsearch:\n  center-mode: middle\n  min-radius: 6000\n  max-radius: 5000\n"
                + "  blacklisted-biomes: [deep-ocean, nowhere]\n  blacklisted-blocks: ['minecraft:cactus', nothing]\n");
        ConfigManager config = new ConfigManager(h.plugin);
        config.reload();
        assertEquals(List.of(0L, 0L, 1L, 5000L, 6000L), List.of(config.cooldownSeconds(), (long) config.delaySeconds(),
                (long) config.maxAttempts(), (long) config.minRadius(), (long) config.maxRadius()));
        assertEquals(List.of("blacklist", "world-spawn"), List.of(config.worldMode(), config.centerMode()));
        assertEquals(Set.of(Biome.DEEP_OCEAN), config.blacklistedBiomes());
        assertEquals(Set.of(Material.CACTUS), config.blacklistedBlocks());

        reload(h, "prefix: '&d[P]'\nrtp:\n  max-attempts: 1000\nsearch:\n  center-mode: custom\n  custom-center:\n"
                + "    x: 100000\nmessages:\n  delay-start: ''\n  searching: '&bLooking %world%'\n"
                + "  teleport-success: '%prefix% &aAt %x% %y% in %world%'\n  help: ['&eOnly line']\n");
        config.reload();
        // 1000 attempts clamp to 250.
        assertEquals(250, config.maxAttempts());
        Player p = h.player;
        h.run(p, "rtp");
        assertTrue(p.shown().isEmpty(), "an empty message is silent");
        h.tick(100);
        Location to = p.getLocation();
        // custom-center x 100000 moves the search there; the default radius keeps the landing
        // within 6000 blocks of it.
        assertTrue(to.getX() > 94000 && to.getX() < 106000);
        // %world% stays as written in searching, while teleport-success fills %prefix%, %x%, %y%
        // and %world%.
        assertEquals(List.of("chat: §bLooking %world%", "chat: §d[P] §aAt " + to.getBlockX() + " 65 in world"),
                p.shown().stream().filter(line -> line.startsWith("chat: ")).toList());
        h.run(p, "rtp help");
        assertEquals("chat: §eOnly line", p.shown().get(p.shown().size() - 1));
    }
}
