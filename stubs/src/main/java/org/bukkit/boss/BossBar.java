package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API: a boss bar. The players it is added to keep it in their bossBars()
 * and are shown its title whenever that changes.
 */
public final class BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;
    private BarColor color;
    private double progress = 1.0D;
    private boolean visible = true;

    public BossBar(final String title, final BarColor color) {
        this.title = title;
        this.color = color;
    }

    /**
     * Adding the same player twice leaves two entries here. Bukkit's bar keeps its players as a
     * set.
     */
    public void addPlayer(final Player player) {
        players.add(player);
        player.bossBars().add(this);
        player.show("bossbar", title);
    }

    public void removeAll() {
        for (Player player : players) {
            player.bossBars().remove(this);
        }
        players.clear();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        if (!title.equals(this.title)) {
            players.forEach(player -> player.show("bossbar", title));
        }
        this.title = title;
    }

    public BarColor getColor() {
        return color;
    }

    public void setColor(final BarColor color) {
        this.color = color;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * Bukkit throws IllegalArgumentException for progress outside 0 to 1, while this stub stores
     * any value.
     */
    public void setProgress(final double progress) {
        this.progress = progress;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }
}
