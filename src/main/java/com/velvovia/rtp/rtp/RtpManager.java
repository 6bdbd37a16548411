/*
 * Carries an RTP request from command to teleport. start checks, in order, the enabled flag, any
 * pending request, the cooldown, the target world and the world allow list. It then either runs
 * execute at once or hands it to DelayManager as the delayed action. execute searches the world,
 * teleports, plays the departure effect and then the arrival effect one tick later, records the
 * cooldown and reports the coordinates. The permissions voxartp.bypass.cooldown,
 * voxartp.bypass.delay and voxartp.admin skip the cooldown, delay and allow-list checks
 * respectively.
 */
package com.velvovia.rtp.rtp;

import com.velvovia.fx.Fx;
import com.velvovia.rtp.config.ConfigManager;
import com.velvovia.rtp.cooldown.CooldownManager;
import com.velvovia.rtp.delay.DelayManager;
import com.velvovia.rtp.message.MessageManager;
import com.velvovia.rtp.model.SearchResult;
import com.velvovia.rtp.search.RtpSearchService;
import com.velvovia.rtp.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class RtpManager {
    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final CooldownManager cooldownManager;
    private final DelayManager delayManager;
    private final RtpSearchService searchService;

    public RtpManager(
            final JavaPlugin plugin,
            final ConfigManager configManager,
            final MessageManager messageManager,
            final CooldownManager cooldownManager,
            final DelayManager delayManager,
            final RtpSearchService searchService
    ) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.messageManager = messageManager;
        this.cooldownManager = cooldownManager;
        this.delayManager = delayManager;
        this.searchService = searchService;
    }

    public void start(final Player player, final World explicitWorld, final boolean ignoreCooldown) {
        // A globally disabled plugin reuses the world-disabled message, without a world
        // placeholder.
        if (!configManager.enabled()) {
            messageManager.send(player, "world-disabled");
            return;
        }

        // Only one request per player may wait at a time.
        if (delayManager.isPending(player.getUniqueId())) {
            messageManager.send(player, "invalid-usage", Map.of("usage", "RTP already pending."));
            return;
        }

        // The cooldown lookup runs only when neither ignoreCooldown nor the bypass permission
        // applies.
        if (!ignoreCooldown && !player.hasPermission("voxartp.bypass.cooldown")
                && cooldownManager.hasCooldown(player, configManager.cooldownSeconds())) {
            messageManager.send(player, "cooldown", Map.of(
                    "cooldown",
                    TimeUtil.formatDuration(cooldownManager.remainingSeconds(player, configManager.cooldownSeconds()))
            ));
            return;
        }

        World targetWorld = resolveWorld(player, explicitWorld);
        if (targetWorld == null) {
            messageManager.send(player, "invalid-usage", Map.of("usage", "Target world is not loaded."));
            return;
        }

        // Admins may target worlds outside the allow list.
        if (!player.hasPermission("voxartp.admin") && !configManager.isWorldAllowed(targetWorld.getName())) {
            messageManager.send(player, "world-disabled", Map.of("world", targetWorld.getName()));
            return;
        }

        // A delay of 0 or below, or the bypass permission, teleports immediately.
        if (configManager.delaySeconds() <= 0 || player.hasPermission("voxartp.bypass.delay")) {
            execute(player, targetWorld, ignoreCooldown);
            return;
        }

        messageManager.send(player, "delay-start", Map.of("delay", String.valueOf(configManager.delaySeconds())));
        // The lambda captures player, world and flag so DelayManager can run execute later; a
        // false result is reported as an already pending request.
        boolean started = delayManager.start(player, targetWorld, () -> execute(player, targetWorld, ignoreCooldown));
        if (!started) {
            messageManager.send(player, "invalid-usage", Map.of("usage", "RTP already pending."));
        }
    }

    /**
     * Chooses the explicit world first, then the configured default if that world is loaded, then
     * the player's current world.
     */
    private World resolveWorld(final Player player, final World explicitWorld) {
        if (explicitWorld != null) {
            return explicitWorld;
        }

        World configuredDefault = plugin.getServer().getWorld(configManager.defaultWorld());
        if (configuredDefault != null) {
            return configuredDefault;
        }

        return player.getWorld();
    }

    private void execute(final Player player, final World targetWorld, final boolean ignoreCooldown) {
        // A delayed run can fire after the player has left, so offline players are skipped.
        if (!player.isOnline()) {
            return;
        }

        messageManager.send(player, "searching");
        // The search is called directly, so it finishes before anything below runs.
        SearchResult result = searchService.search(targetWorld);
        if (!result.success()) {
            messageManager.send(player, "no-safe-location", Map.of("attempts", String.valueOf(result.attempts())));
            return;
        }

        Location location = result.location();

        // Plays at the old position, before the teleport moves the player.
        Fx.teleportDeparture(player);
        boolean teleported = player.teleport(location, PlayerTeleportEvent.TeleportCause.PLUGIN);

        // Bukkit's teleport returns false when the teleport event is cancelled; no cooldown is
        // recorded in that case.
        if (!teleported) {
            messageManager.send(player, "no-safe-location", Map.of("attempts", String.valueOf(result.attempts())));
            return;
        }

        // The arrival effect waits one tick, and it checks again that the player is online because
        // they may leave in between.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (player.isOnline()) {
                Fx.teleportArrival(player);
            }
        }, 1L);

        // This uses the same condition as the check in start, so players who bypass the cooldown
        // never get an entry.
        if (!ignoreCooldown && !player.hasPermission("voxartp.bypass.cooldown")) {
            cooldownManager.record(player);
        }

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("world", location.getWorld() == null ? "unknown" : location.getWorld().getName());
        // Block coordinates floor the position, so 123.7 shows as 123 and -0.5 as -1.
        placeholders.put("x", String.valueOf(location.getBlockX()));
        placeholders.put("y", String.valueOf(location.getBlockY()));
        placeholders.put("z", String.valueOf(location.getBlockZ()));
        messageManager.send(player, "teleport-success", placeholders);
    }
}
