/*
 * Validates one X/Z column as a teleport spot by running it through a chain of rejections: world
 * border, build height, a Nether roof adjustment, solid non-blocked ground, passable feet and head
 * space, a sky-light cave check and a biome blacklist. It returns a block-centered Location or
 * null at the first failed check. Every check reads its switches from the shared ConfigManager.
 * Minimum height and sky light are read through reflection, so a missing method falls back to 0 or
 * to "not a cave".
 */
package com.velvovia.rtp.search;

import com.velvovia.rtp.config.ConfigManager;
import com.velvovia.rtp.util.LocationUtil;

import java.lang.reflect.Method;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/**
 * Finds safe teleport locations for Bukkit worlds.
 */
public final class SafeLocationFinder {
    private final ConfigManager configManager;

    /**
     * Creates a new finder.
     *
     * @param configManager config manager
     */
    public SafeLocationFinder(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * Finds a safe location at X/Z.
     *
     * @param world world
     * @param x block X
     * @param z block Z
     * @return safe location or null
     */
    public Location find(World world, int x, int z) {
        if (world == null || !insideWorldBorder(world, x, z)) {
            return null;
        }
        Block ground = world.getHighestBlockAt(x, z);
        int groundY = ground.getY();
        int standingY = groundY + 1;
        int minHeight = worldMinHeight(world);
        // The head block sits at standingY + 1, so standingY must stay below max height minus one;
        // with max height 320, standingY can be at most 318 and the head at most 319.
        if (standingY <= minHeight || standingY >= world.getMaxHeight() - 1) {
            return null;
        }
        // The highest block in a nether column is usually the roof, so any surface at Y 120 or
        // above counts as roof, and the ground is the highest non-air block below it with air above.
        if (configManager.avoidNetherRoof() && world.getEnvironment() == World.Environment.NETHER && groundY >= 120) {
            groundY = 119;
            // Walks down until it reaches a non-air block with air directly above; if it hits
            // minHeight first, ground may be air and isSafeGround rejects it below.
            while (groundY > minHeight && (world.getBlockAt(x, groundY, z).getType() == Material.AIR
                    || world.getBlockAt(x, groundY + 1, z).getType() != Material.AIR)) {
                groundY--;
            }
            ground = world.getBlockAt(x, groundY, z);
            standingY = groundY + 1;
        }
        if (!isSafeGround(ground)) {
            return null;
        }
        Block feet = world.getBlockAt(x, standingY, z);
        Block head = world.getBlockAt(x, standingY + 1, z);
        if (!LocationUtil.isPassable(feet) || !LocationUtil.isPassable(head)) {
            return null;
        }
        // Feet and head are checked against the same blacklist as the ground, so passable but
        // harmful blocks such as fire or water are also refused.
        if (isBlockedMaterial(feet.getType()) || isBlockedMaterial(head.getType())) {
            return null;
        }
        if (isLikelyCave(world, feet)) {
            return null;
        }
        Biome biome = world.getBiome(x, standingY, z);
        if (configManager.blacklistedBiomes().contains(biome)) {
            return null;
        }
        // Adding 0.5 puts the player in the middle of the block rather than on its corner; yaw and
        // pitch are zeroed.
        return new Location(world, x + 0.5D, standingY, z + 0.5D, 0.0F, 0.0F);
    }

    private boolean insideWorldBorder(World world, int x, int z) {
        if (!configManager.respectWorldBorder()) {
            return true;
        }
        WorldBorder border = world.getWorldBorder();
        Location center = border.getCenter();
        // The comparison is inclusive and uses the integer block coordinate, so a column exactly
        // on the border edge is accepted.
        double half = border.getSize() / 2.0D;
        return x >= center.getX() - half
                && x <= center.getX() + half
                && z >= center.getZ() - half
                && z <= center.getZ() + half;
    }

    private boolean isSafeGround(Block block) {
        Material type = block.getType();
        if (!type.isSolid()) {
            return false;
        }
        return !isBlockedMaterial(type);
    }

    private boolean isBlockedMaterial(Material type) {
        if (configManager.blacklistedBlocks().contains(type)) {
            return true;
        }
        if (configManager.avoidWater() && LocationUtil.isWater(type)) {
            return true;
        }
        if (configManager.avoidLava() && LocationUtil.isLava(type)) {
            return true;
        }
        if (LocationUtil.isFire(type)) {
            return true;
        }
        // Powder snow is matched by its name rather than by a Material constant, so no constant
        // has to exist for the comparison to run.
        return type == Material.CACTUS || type == Material.MAGMA_BLOCK || isMaterial(type, "POWDER_SNOW");
    }

    private boolean isLikelyCave(World world, Block feet) {
        if (!configManager.avoidCaves() || world.getEnvironment() != World.Environment.NORMAL) {
            return false;
        }
        try {
            Method method = Block.class.getMethod("getLightFromSky");
            Object result = method.invoke(feet);
            // A sky light of 0 or less at the feet counts as a cave; if the method is missing or
            // returns something other than a Number, the spot is not treated as a cave.
            return result instanceof Number number && number.intValue() <= 0;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    private int worldMinHeight(World world) {
        try {
            Method method = World.class.getMethod("getMinHeight");
            Object result = method.invoke(world);
            // When getMinHeight cannot be called or does not return a Number, 0 is used as the
            // floor.
            return result instanceof Number number ? number.intValue() : 0;
        } catch (ReflectiveOperationException ignored) {
            return 0;
        }
    }

    private boolean isMaterial(Material material, String name) {
        return material.name().equals(name);
    }
}
