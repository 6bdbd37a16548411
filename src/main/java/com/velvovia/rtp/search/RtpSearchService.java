/*
 * Picks random points on a ring around a center and asks SafeLocationFinder to validate each
 * column, returning the first safe spot together with the attempt that found it. After the
 * configured number of misses it returns a failure carrying that count. The center is either a
 * configured custom X/Z or the world spawn.
 */
package com.velvovia.rtp.search;

import com.velvovia.rtp.config.ConfigManager;
import com.velvovia.rtp.model.SearchResult;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Random coordinate search service.
 */
public final class RtpSearchService {
    private final ConfigManager configManager;
    private final SafeLocationFinder safeLocationFinder;

    /**
     * Creates a new search service.
     *
     * @param configManager config manager
     * @param safeLocationFinder safe location finder
     */
    public RtpSearchService(ConfigManager configManager, SafeLocationFinder safeLocationFinder) {
        this.configManager = configManager;
        this.safeLocationFinder = safeLocationFinder;
    }

    /**
     * Finds a random safe teleport destination in a world.
     *
     * @param world target world
     * @return search result
     */
    public SearchResult search(World world) {
        Location center = center(world);
        ThreadLocalRandom random = ThreadLocalRandom.current();
        int attempts = configManager.maxAttempts();
        for (int attempt = 1; attempt <= attempts; attempt++) {
            double angle = random.nextDouble(0.0D, Math.PI * 2.0D);
            // The upper bound of nextDouble is exclusive, so adding one lets the radius reach the
            // configured maximum; with min 100 and max 1000 the radius falls in [100, 1001), and
            // ThreadLocalRandom throws if min is not below max plus one.
            double radius = random.nextDouble(configManager.minRadius(), configManager.maxRadius() + 1.0D);
            // Flooring turns the point into a block column, e.g. center X 0, angle 0 and radius
            // 150.7 give x = 150.
            int x = (int) Math.floor(center.getX() + Math.cos(angle) * radius);
            int z = (int) Math.floor(center.getZ() + Math.sin(angle) * radius);
            Location location = safeLocationFinder.find(world, x, z);
            if (location != null) {
                return new SearchResult(location, attempt);
            }
        }
        // A zero or negative attempt count skips the loop entirely and reports failure at once.
        return SearchResult.failure(attempts);
    }

    private Location center(World world) {
        // Only an exact "custom" match uses the configured center; the Y of 0 is unused because
        // only X and Z are read.
        if (configManager.centerMode().equals("custom")) {
            return new Location(world, configManager.customCenterX(), 0.0D, configManager.customCenterZ());
        }
        return world.getSpawnLocation();
    }
}
