/*
 * Shows an online player a coloured title and subtitle and plays a short bell note; null or
 * offline players get nothing.
 */
package com.velvovia.fx;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public final class AlertFlash {

    private AlertFlash() {}

    public static void show(Player player, String titleLegacy, String subtitleLegacy) {
        if (player == null || !player.isOnline()) return;
        // A null subtitle becomes empty; timing is in ticks: 3 fade-in, 25 shown, 8 fade-out.
        player.sendTitle(
                Fx.legacy(titleLegacy),
                Fx.legacy(subtitleLegacy == null ? "" : subtitleLegacy),
                3, 25, 8
        );
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 0.6f, 1.4f);
    }
}
