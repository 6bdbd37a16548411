package org.bukkit;

/**
 * Stand-in for the Bukkit API: the sounds the fx library names (one name of each fallback pair).
 */
public enum Sound {
    BLOCK_NOTE_BLOCK_BELL, BLOCK_NOTE_BLOCK_HAT, BLOCK_NOTE_BLOCK_BASS, BLOCK_AMETHYST_BLOCK_CHIME,
    BLOCK_AMETHYST_CLUSTER_PLACE, BLOCK_BEACON_POWER_SELECT, BLOCK_BEACON_ACTIVATE, ENTITY_ENDERMAN_TELEPORT,
    ITEM_TOTEM_USE
}
