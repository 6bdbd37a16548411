/*
 * Holds at most one pending delayed teleport per player, keyed by UUID, and runs the caller's
 * completion callback after the configured delay unless the request is cancelled first. start
 * records the player's starting world and block in a request, schedules a Bukkit task and attaches
 * an orbit effect. Both the task and cancel remove the entry from the map, so whichever runs first
 * wins and the other finds nothing.
 */
package com.velvovia.rtp.delay;

import com.velvovia.fx.OrbitEffect;
import com.velvovia.rtp.config.ConfigManager;
import com.velvovia.rtp.message.MessageManager;
import com.velvovia.rtp.model.RtpRequest;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class DelayManager {
    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final Map<UUID, RtpRequest> pending = new ConcurrentHashMap<>();

    public DelayManager(JavaPlugin plugin, ConfigManager configManager, MessageManager messageManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.messageManager = messageManager;
    }

    /**
     * Returns false without scheduling anything when the player already has a pending request.
     */
    public boolean start(Player player, World targetWorld, Runnable onComplete) {
        if (pending.containsKey(player.getUniqueId())) {
            return false;
        }

        Location start = player.getLocation();
        String startWorld = start.getWorld() == null ? "" : start.getWorld().getName();
        RtpRequest request = new RtpRequest(
                player.getUniqueId(),
                startWorld,
                start.getBlockX(),
                start.getBlockY(),
                start.getBlockZ(),
                targetWorld,
                System.currentTimeMillis()
        );

        // Stored before scheduling; the task only acts if it can still remove this exact entry.
        pending.put(player.getUniqueId(), request);
        BukkitTask task = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            RtpRequest current = pending.remove(player.getUniqueId());
            // If the request was cancelled meanwhile or the player has gone offline, the callback
            // never runs.
            if (current == null || !player.isOnline()) {
                return;
            }
            current.closeOrbitEffect();
            onComplete.run();
        }, Math.max(0L, configManager.delaySeconds() * 20L));

        // Attached after scheduling; runTaskLater never runs the task inline, so it cannot fire
        // before these are set.
        request.task(task);
        request.orbitEffect(OrbitEffect.start(plugin, player));

        return true;
    }

    public boolean isPending(UUID playerId) {
        return pending.containsKey(playerId);
    }

    public RtpRequest request(UUID playerId) {
        return pending.get(playerId);
    }

    public void cancel(UUID playerId, String messageKey) {
        RtpRequest request = pending.remove(playerId);
        if (request == null) {
            return;
        }

        if (request.task() != null) {
            request.task().cancel();
        }
        request.closeOrbitEffect();

        // No message goes out when the player is offline or the key is null or empty.
        Player player = plugin.getServer().getPlayer(playerId);
        if (player != null && messageKey != null && !messageKey.isEmpty()) {
            messageManager.send(player, messageKey);
        }
    }

    public void cancelAll(String messageKey) {
        // Copies the keys first because cancel removes entries from the map during the loop.
        for (UUID playerId : pending.keySet().toArray(UUID[]::new)) {
            cancel(playerId, messageKey);
        }
    }

    public int pendingCount() {
        return pending.size();
    }
}
