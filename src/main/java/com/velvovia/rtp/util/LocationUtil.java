package com.velvovia.rtp.util;

import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * Block tests for the safe-location search.
 */
public final class LocationUtil {
    private LocationUtil() {}

    /**
     * A block a player can stand in: anything not solid, water and fire included, which the
     * finder rejects on its own terms.
     */
    public static boolean isPassable(final Block block) {
        return !block.getType().isSolid();
    }

    public static boolean isWater(final Material type) {
        return type == Material.WATER;
    }

    public static boolean isLava(final Material type) {
        return type == Material.LAVA;
    }

    public static boolean isFire(final Material type) {
        return type == Material.FIRE || type == Material.SOUL_FIRE;
    }
}
