/*
 * Holds one pending delayed RTP. It records who asked, the world name and block where the player
 * stood at the start, the target world and the creation time. It also carries a scheduled task and
 * an orbit effect that are attached after construction and are the only mutable state. The move
 * listener compares the start world and block against each move to decide whether to cancel.
 */
package com.velvovia.rtp.model;

import com.velvovia.fx.OrbitEffect;

import java.util.UUID;

import org.bukkit.World;
import org.bukkit.scheduler.BukkitTask;

public final class RtpRequest {
    private final UUID playerId;
    /**
     * Stored as a name because the move listener compares it with world names.
     */
    private final String startWorld;
    /**
     * Whole block coordinates, so movement within the starting block leaves them equal to the
     * player's current block.
     */
    private final int startBlockX;
    private final int startBlockY;
    private final int startBlockZ;
    private final World targetWorld;
    private final long createdAtMillis;
    /**
     * Null until assigned through task(BukkitTask) after construction.
     */
    private BukkitTask task;
    private OrbitEffect orbitEffect;

    public RtpRequest(
            final UUID playerId,
            final String startWorld,
            final int startBlockX,
            final int startBlockY,
            final int startBlockZ,
            final World targetWorld,
            final long createdAtMillis
    ) {
        this.playerId = playerId;
        this.startWorld = startWorld;
        this.startBlockX = startBlockX;
        this.startBlockY = startBlockY;
        this.startBlockZ = startBlockZ;
        this.targetWorld = targetWorld;
        this.createdAtMillis = createdAtMillis;
    }

    public UUID playerId() {
        return playerId;
    }

    public String startWorld() {
        return startWorld;
    }

    public int startBlockX() {
        return startBlockX;
    }

    public int startBlockY() {
        return startBlockY;
    }

    public int startBlockZ() {
        return startBlockZ;
    }

    public World targetWorld() {
        return targetWorld;
    }

    public long createdAtMillis() {
        return createdAtMillis;
    }

    public BukkitTask task() {
        return task;
    }

    public void task(final BukkitTask task) {
        this.task = task;
    }

    public void orbitEffect(final OrbitEffect orbitEffect) {
        this.orbitEffect = orbitEffect;
    }

    /**
     * Clearing the field after close makes repeated calls return early, and calling with no effect
     * attached does nothing.
     */
    public void closeOrbitEffect() {
        if (orbitEffect == null) {
            return;
        }
        orbitEffect.close();
        orbitEffect = null;
    }
}
