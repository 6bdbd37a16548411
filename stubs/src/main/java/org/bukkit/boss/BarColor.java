package org.bukkit.boss;

/**
 * Stand-in for the Bukkit API: boss bar colours.
 */
public enum BarColor {
    BLUE, YELLOW, RED
}
