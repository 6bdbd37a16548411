package org.bukkit;

import java.util.Locale;

/**
 * Stand-in for the Bukkit API: the blocks the stand-in's worlds and the plug-in's rules use.
 */
public enum Material {
    AIR(false), STONE(true), DIRT(true), GRASS_BLOCK(true), SAND(true), BEDROCK(true), NETHERRACK(true),
    WATER(false), LAVA(false), FIRE(false), SOUL_FIRE(false), CACTUS(true), MAGMA_BLOCK(true), POWDER_SNOW(true);

    private final boolean solid;

    Material(final boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    /**
     * Forgives case, surrounding blanks and the "minecraft:" namespace; null when no block has the name.
     */
    public static Material matchMaterial(final String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        if (key.startsWith("MINECRAFT:")) {
            key = key.substring("MINECRAFT:".length());
        }
        try {
            return valueOf(key);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
