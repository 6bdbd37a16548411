package org.bukkit.boss;

/**
 * Stand-in for the Bukkit API: boss bar styles.
 */
public enum BarStyle {
    SOLID
}
