package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API: a player leaves the server.
 */
public final class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(final Player player) {
        super(player);
    }
}
