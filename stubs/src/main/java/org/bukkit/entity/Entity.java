package org.bukkit.entity;

/**
 * Stand-in for the Bukkit API: something in a world that can take damage.
 */
public interface Entity {
}
