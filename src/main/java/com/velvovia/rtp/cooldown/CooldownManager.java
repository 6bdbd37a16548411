/*
 * Tracks the time of each player's last recorded teleport by UUID and answers whether a cooldown
 * of a given length is still running. The length is passed on every query rather than stored, so a
 * changed setting applies at once to timestamps already recorded. Entries are only added or
 * overwritten, never removed.
 */
package com.velvovia.rtp.cooldown;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public final class CooldownManager {
    private final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();

    public boolean hasCooldown(Player player, long cooldownSeconds) {
        return remainingMillis(player, cooldownSeconds) > 0L;
    }

    public long remainingSeconds(Player player, long cooldownSeconds) {
        long remaining = remainingMillis(player, cooldownSeconds);
        // Rounds up, so 4001 ms left reports 5 seconds and 1 ms reports 1.
        return remaining <= 0L ? 0L : (long) Math.ceil(remaining / 1000.0);
    }

    private long remainingMillis(Player player, long cooldownSeconds) {
        Long lastTeleport = cooldowns.get(player.getUniqueId());
        if (lastTeleport == null || cooldownSeconds <= 0L) {
            return 0L;
        }

        long expiresAt = lastTeleport + cooldownSeconds * 1000L;
        return expiresAt - System.currentTimeMillis();
    }

    public void record(Player player) {
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }

    public int size() {
        return cooldowns.size();
    }
}
