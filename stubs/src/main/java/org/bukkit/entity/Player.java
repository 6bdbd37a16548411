package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Stand-in for the Bukkit API: a player on the stand-in server. What the player is shown is kept
 * where tests can read it (shown(), particles(), bossBars(), components()) and printed on the
 * console; move, damage and quit fire the events a server would.
 */
public final class Player implements Entity, CommandSender {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final List<String> shown = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final List<BaseComponent[]> components = new ArrayList<>();
    private final Spigot spigot = new Spigot();
    private Location location;
    private boolean online = true;
    private boolean op;

    public Player(final Server server, final String name, final Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.location = location.clone();
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean isOnline() {
        return online;
    }

    public void setOp(final boolean op) {
        this.op = op;
    }

    /**
     * Operators hold every permission; others hold those that a plug-in declares with default true.
     */
    @Override
    public boolean hasPermission(final String permission) {
        return op || server.getPluginManager().isDefaultPermission(permission);
    }

    @Override
    public void sendMessage(final String message) {
        show("chat", message);
    }

    public void sendTitle(final String title, final String subtitle, final int fadeIn, final int stay, final int fadeOut) {
        show("title", title + " | " + subtitle);
    }

    public void playSound(final Location location, final Sound sound, final float volume, final float pitch) {
        show("sound", sound.name());
    }

    public void spawnParticle(final Particle particle, final Location location, final int count,
                              final double offsetX, final double offsetY, final double offsetZ, final double speed) {
        particles.add(particle);
    }

    /**
     * Fires a cancellable PlayerTeleportEvent, then PlayerChangedWorldEvent when the world changes.
     */
    public boolean teleport(final Location to, final PlayerTeleportEvent.TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone());
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        World from = getWorld();
        location = to.clone();
        if (from != to.getWorld()) {
            server.getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
        }
        return true;
    }

    /**
     * Walks to a place in the same world, unless a listener cancels the move.
     */
    public void move(final Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(this, getLocation(), to.clone());
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            location = to.clone();
        }
    }

    public void damage() {
        server.getPluginManager().callEvent(new EntityDamageEvent(this));
    }

    public void quit() {
        server.getPluginManager().callEvent(new PlayerQuitEvent(this));
        online = false;
    }

    public Spigot spigot() {
        return spigot;
    }

    /**
     * Keeps one thing the player was shown as "kind: text" and prints it on the console.
     */
    public void show(final String kind, final String text) {
        shown.add(kind + ": " + text);
        server.print(name + " " + kind + ": " + text);
    }

    public List<String> shown() {
        return shown;
    }

    public List<Particle> particles() {
        return particles;
    }

    public List<BossBar> bossBars() {
        return bossBars;
    }

    public List<BaseComponent[]> components() {
        return components;
    }

    /**
     * Chat components, as Spigot's player.spigot() sends them.
     */
    public final class Spigot {
        public void sendMessage(final BaseComponent... message) {
            components.add(message);
            show("chat", BaseComponent.toLegacyText(message));
        }
    }
}
