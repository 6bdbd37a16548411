package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API: a world whose blocks come from a simple terrain generator plus the
 * blocks set since. A normal world mixes land, ocean, desert and lava pools; a nether world has a
 * netherrack floor over a lava sea under a bedrock roof at Y 127; a flat world is grass at Y 64.
 */
public final class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    private static final int SEA_LEVEL = 62;
    private static final int NETHER_ROOF = 127;

    private final Server server;
    private final String name;
    private final Environment environment;
    private final boolean flat;
    private final WorldBorder worldBorder = new WorldBorder(this);
    private final Map<List<Integer>, Material> changed = new HashMap<>();

    public World(final Server server, final String name, final Environment environment, final boolean flat) {
        this.server = server;
        this.name = name;
        this.environment = environment;
        this.flat = flat;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public int getMinHeight() {
        return environment == Environment.NORMAL ? -64 : 0;
    }

    public int getMaxHeight() {
        return environment == Environment.NORMAL ? 320 : 256;
    }

    public Block getBlockAt(final int x, final int y, final int z) {
        return new Block(this, x, y, z);
    }

    /**
     * The highest block in the column that is not air.
     */
    public Block getHighestBlockAt(final int x, final int z) {
        int y = getMaxHeight() - 1;
        while (y > getMinHeight() && getType(x, y, z) == Material.AIR) {
            y--;
        }
        return getBlockAt(x, y, z);
    }

    /**
     * This is worked out afresh from column 0, 0 on each call, so blocks set in that column move
     * it. Bukkit returns the spawn point the world stores.
     */
    public Location getSpawnLocation() {
        return new Location(this, 0.5D, getHighestBlockAt(0, 0).getY() + 1, 0.5D);
    }

    public Biome getBiome(final int x, final int y, final int z) {
        if (environment == Environment.NETHER) {
            return Biome.NETHER_WASTES;
        }
        int surface = surface(x, z);
        if (surface < SEA_LEVEL - 10) {
            return Biome.DEEP_OCEAN;
        }
        if (surface < SEA_LEVEL) {
            return Biome.OCEAN;
        }
        return isDesert(x) ? Biome.DESERT : Biome.PLAINS;
    }

    /**
     * Shows the particles to every online player in this world.
     */
    public void spawnParticle(final Particle particle, final Location location, final int count,
                              final double offsetX, final double offsetY, final double offsetZ, final double speed) {
        // Every online player in this world gets the particles, however far off. Bukkit's server
        // sends them only to players within a range of the location.
        for (Player player : server.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                player.spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, speed);
            }
        }
    }

    public Material getType(final int x, final int y, final int z) {
        Material type = changed.get(List.of(x, y, z));
        return type != null ? type : generate(x, y, z);
    }

    public void setType(final int x, final int y, final int z, final Material type) {
        changed.put(List.of(x, y, z), type);
    }

    private Material generate(final int x, final int y, final int z) {
        if (y < getMinHeight() || y >= getMaxHeight()) {
            return Material.AIR;
        }
        if (y == getMinHeight()) {
            return Material.BEDROCK;
        }
        int surface = surface(x, z);
        if (environment == Environment.NETHER) {
            if (y >= NETHER_ROOF) {
                return y == NETHER_ROOF ? Material.BEDROCK : Material.AIR;
            }
            if (y <= surface || y > NETHER_ROOF - 5) {
                return Material.NETHERRACK;
            }
            return y <= 31 ? Material.LAVA : Material.AIR;
        }
        if (y > surface) {
            return y <= SEA_LEVEL ? Material.WATER : Material.AIR;
        }
        if (y < surface) {
            return y < surface - 3 ? Material.STONE : Material.DIRT;
        }
        if (flat) {
            return Material.GRASS_BLOCK;
        }
        if (surface <= SEA_LEVEL || isDesert(x)) {
            return Material.SAND;
        }
        // Lava pools in one of ten 24-block cells of land.
        return Math.floorMod(Math.floorDiv(x, 24) * 7 + Math.floorDiv(z, 24) * 13, 10) == 0
                ? Material.LAVA : Material.GRASS_BLOCK;
    }

    private int surface(final int x, final int z) {
        if (flat) {
            return 64;
        }
        if (environment == Environment.NETHER) {
            return 40 + (int) Math.round(10 * Math.sin(x / 19.0D) * Math.cos(z / 23.0D));
        }
        return 64 + (int) Math.round(10 * Math.sin(x / 70.0D) * Math.cos(z / 90.0D) + 3 * Math.sin((x - z) / 23.0D));
    }

    private boolean isDesert(final int x) {
        return !flat && Math.sin(x / 400.0D) > 0.7D;
    }
}
