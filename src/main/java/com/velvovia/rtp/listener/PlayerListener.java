/*
 * Cancels a player's pending delayed RTP through DelayManager when the player moves off the
 * starting block, takes damage, quits or changes world. Cancelling on movement and on damage only
 * happens when the config enables it. Quitting and changing world always cancel. Quitting passes
 * no message key, while a world change reuses the move-cancel message.
 */
package com.velvovia.rtp.listener;

import com.velvovia.rtp.config.ConfigManager;
import com.velvovia.rtp.delay.DelayManager;
import com.velvovia.rtp.model.RtpRequest;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerListener implements Listener {
    private final ConfigManager configManager;
    private final DelayManager delayManager;

    public PlayerListener(final ConfigManager configManager, final DelayManager delayManager) {
        this.configManager = configManager;
        this.delayManager = delayManager;
    }

    /**
     * Cancels a pending RTP only once the player leaves the block (or world) the request started in,
     * so looking around does not cancel it.
     */
    @EventHandler(ignoreCancelled = true)
    public void onMove(final PlayerMoveEvent event) {
        if (!configManager.cancelOnMove()) {
            return;
        }

        Player player = event.getPlayer();
        RtpRequest request = delayManager.request(player.getUniqueId());
        // Without a pending request there is nothing to cancel. The config check above runs first,
        // so no lookup is made when the feature is off.
        if (request == null) {
            return; 
        }

        Location to = event.getTo();
        if (to == null) {
            return;
        }

        // A missing world becomes an empty name so the equals call below cannot throw.
        String world = to.getWorld() == null ? "" : to.getWorld().getName();
        // Block coordinates are compared, not exact positions: moving from x 10.2 to 10.8 stays on
        // block 10 and keeps the request, while moving from 10.9 to 11.0 cancels it.
        if (!world.equals(request.startWorld())
                || to.getBlockX() != request.startBlockX()
                || to.getBlockY() != request.startBlockY()
                || to.getBlockZ() != request.startBlockZ()) {
            delayManager.cancel(player.getUniqueId(), "delay-cancelled-move");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onDamage(final EntityDamageEvent event) {
        // The pattern match only binds when the damaged entity is a player, so damage to mobs is
        // ignored; events already cancelled never arrive here because of ignoreCancelled.
        if (configManager.cancelOnDamage() && event.getEntity() instanceof Player player) {
            delayManager.cancel(player.getUniqueId(), "delay-cancelled-damage");
        }
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        // Runs whatever the config says, so a delayed task does not outlive the player's session;
        // null means no message key is passed.
        delayManager.cancel(event.getPlayer().getUniqueId(), null);
    }

    @EventHandler
    public void onWorldChange(final PlayerChangedWorldEvent event) {
        // Unlike onMove this ignores the cancel-on-move setting, yet it reuses the move-cancel
        // message.
        delayManager.cancel(event.getPlayer().getUniqueId(), "delay-cancelled-move");
    }
}
