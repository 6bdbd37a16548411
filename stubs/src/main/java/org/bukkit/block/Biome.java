package org.bukkit.block;

/**
 * Stand-in for the Bukkit API: the biomes the stand-in's terrain uses.
 */
public enum Biome {
    PLAINS, DESERT, OCEAN, DEEP_OCEAN, NETHER_WASTES
}
