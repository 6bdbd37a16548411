package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API: a player has gone into another world.
 */
public final class PlayerChangedWorldEvent extends PlayerEvent {
    public PlayerChangedWorldEvent(final Player player) {
        super(player);
    }
}
