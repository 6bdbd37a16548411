package org.bukkit;

/**
 * Stand-in for the Bukkit API: the particles the fx library names (one name of each fallback pair).
 */
public enum Particle {
    WITCH, END_ROD, SOUL_FIRE_FLAME, DRAGON_BREATH, ENCHANT, PORTAL, REVERSE_PORTAL, TOTEM_OF_UNDYING, SMOKE
}
