package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API: a player is about to be teleported. Listeners of PlayerMoveEvent
 * don't receive it: the stand-in hands an event only to handlers of its own class.
 */
public final class PlayerTeleportEvent extends PlayerMoveEvent {
    public enum TeleportCause { PLUGIN }

    public PlayerTeleportEvent(final Player player, final Location from, final Location to) {
        super(player, from, to);
    }
}
