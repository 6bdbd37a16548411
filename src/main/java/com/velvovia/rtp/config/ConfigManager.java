/*
 * Reads the plugin's Bukkit configuration into typed, validated fields and exposes them through
 * accessors for the rest of the plugin. reload() must run before any accessor is used, and again
 * after the underlying FileConfiguration is reloaded. Each call reassigns every field and builds
 * new unmodifiable sets instead of changing the old ones. Out-of-range numbers are clamped and
 * unknown modes fall back to defaults, while bad list entries are logged and skipped so a single
 * bad line never aborts the load. isWorldAllowed combines the normalized world list with the
 * blacklist or whitelist mode.
 */
package com.velvovia.rtp.config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {
    private final JavaPlugin plugin;

    private String prefix;
    private boolean enabled;
    private String defaultWorld;
    private long cooldownSeconds;
    private int delaySeconds;
    private boolean cancelOnMove;
    private boolean cancelOnDamage;
    private int maxAttempts;

    /**
     * After reload this is exactly "blacklist" or "whitelist", because parseWorldMode returns
     * nothing else.
     */
    private String worldMode;
    /**
     * Holds trimmed, lowercased names, so any lookup must normalize its input the same way.
     */
    private Set<String> worldList;

    /**
     * After reload this is one of "world-spawn", "spawn" or "custom"; the custom-center
     * coordinates below are read whatever the mode is.
     */
    private String centerMode;
    private int customCenterX;
    private int customCenterZ;

    /**
     * After reload, 0 <= minRadius <= maxRadius and maxRadius >= 1 always hold.
     */
    private int minRadius;
    private int maxRadius;

    private boolean avoidWater;
    private boolean avoidLava;
    private boolean avoidCaves;
    private boolean avoidNetherRoof;
    private boolean respectWorldBorder;

    private Set<Biome> blacklistedBiomes;
    private Set<Material> blacklistedBlocks;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void reload() {
        FileConfiguration config = plugin.getConfig();

        prefix = config.getString("prefix", "&8[&aVoxaRTP&8]&r");
        enabled = config.getBoolean("enabled", true);
        defaultWorld = config.getString("rtp.default-world", "world");
        // Negative values become 0, and CooldownManager treats 0 as no cooldown at all.
        cooldownSeconds = Math.max(0L, config.getLong("rtp.cooldown-seconds", 300L));
        // Negative values become 0; DelayManager converts this to ticks at 20 per second.
        delaySeconds = Math.max(0, config.getInt("rtp.delay-seconds", 5));
        cancelOnMove = config.getBoolean("rtp.cancel-on-move", true);
        cancelOnDamage = config.getBoolean("rtp.cancel-on-damage", true);
        // Kept within 1..250 by clamp, so 0 becomes 1 and 1000 becomes 250.
        maxAttempts = clamp(config.getInt("rtp.max-attempts", 50), 1, 250);

        worldMode = parseWorldMode(config.getString("worlds.mode", "blacklist"));
        worldList = parseLowercaseSet(config.getStringList("worlds.list"));

        centerMode = parseCenterMode(config.getString("search.center-mode", "world-spawn"));
        customCenterX = config.getInt("search.custom-center.x", 0);
        customCenterZ = config.getInt("search.custom-center.z", 0);

        // A negative minimum becomes 0 and a maximum below 1 becomes 1. For example, min 500 and
        // max 0 first become 500 and 1, and the check below then swaps them to 1 and 500.
        int rawMinRadius = Math.max(0, config.getInt("search.min-radius", 500));
        int rawMaxRadius = Math.max(1, config.getInt("search.max-radius", 5000));
        if (rawMinRadius > rawMaxRadius) {
            plugin.getLogger().warning("search.min-radius is greater than search.max-radius; swapping values.");
            int tmp = rawMinRadius;
            rawMinRadius = rawMaxRadius;
            rawMaxRadius = tmp;
        }

        minRadius = rawMinRadius;
        maxRadius = rawMaxRadius;
        avoidWater = config.getBoolean("search.avoid-water", true);
        avoidLava = config.getBoolean("search.avoid-lava", true);
        avoidCaves = config.getBoolean("search.avoid-caves", true);
        avoidNetherRoof = config.getBoolean("search.avoid-nether-roof", true);
        respectWorldBorder = config.getBoolean("search.respect-world-border", true);

        blacklistedBiomes = parseBiomes(config.getStringList("search.blacklisted-biomes"));
        blacklistedBlocks = parseMaterials(config.getStringList("search.blacklisted-blocks"));
    }

    private String parseWorldMode(String value) {
        String normalized = normalize(value);
        // Compares the trimmed, lowercased value, so " Whitelist " is accepted and stored as
        // "whitelist". A null value becomes "" and falls back with a warning.
        if (!normalized.equals("blacklist") && !normalized.equals("whitelist")) {
            plugin.getLogger().warning("Invalid worlds.mode '" + value + "'. Falling back to blacklist.");
            return "blacklist";
        }
        return normalized;
    }

    private String parseCenterMode(String value) {
        String normalized = normalize(value);
        // "spawn" and "world-spawn" are both accepted and kept as separate strings.
        if (!normalized.equals("world-spawn") && !normalized.equals("spawn") && !normalized.equals("custom")) {
            plugin.getLogger().warning("Invalid search.center-mode '" + value + "'. Falling back to world-spawn.");
            return "world-spawn";
        }
        return normalized;
    }

    /**
     * Drops null and blank entries after normalizing. Entries that differ only in case or
     * surrounding spaces collapse into one.
     */
    private Set<String> parseLowercaseSet(Iterable<String> values) {
        Set<String> parsed = new HashSet<>();
        for (String value : values) {
            String normalized = normalize(value);
            if (!normalized.isEmpty()) {
                parsed.add(normalized);
            }
        }
        return Collections.unmodifiableSet(parsed);
    }

    private Set<Biome> parseBiomes(Iterable<String> values) {
        Set<Biome> parsed = new HashSet<>();
        for (String value : values) {
            try {
                // normalizeEnum turns "dark forest" or "dark-forest" into "DARK_FOREST" before the
                // lookup. An unknown name throws IllegalArgumentException, which is logged, and
                // the entry is skipped.
                parsed.add(Biome.valueOf(normalizeEnum(value)));
            } catch (IllegalArgumentException ex) {
                plugin.getLogger().warning("Invalid RTP blacklisted biome '" + value + "'; skipping.");
            }
        }
        return Collections.unmodifiableSet(parsed);
    }

    private Set<Material> parseMaterials(Iterable<String> values) {
        Set<Material> parsed = new HashSet<>();
        for (String value : values) {
            @SuppressWarnings("deprecation")
            Material material = Material.matchMaterial(value == null ? "" : value);
            if (material == null) {
                plugin.getLogger().warning("Invalid RTP blacklisted block '" + value + "'; skipping.");
                continue;
            }
            parsed.add(material);
        }
        return Collections.unmodifiableSet(parsed);
    }

    private String normalize(String value) {
        // Locale.ROOT keeps lowercasing the same on every server locale, for example leaving "I"
        // as "i" even under a Turkish locale.
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private String normalizeEnum(String value) {
        return value == null ? "" : value.trim().toUpperCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
    }

    private int clamp(int value, int min, int max) {
        // Example: clamp(0, 1, 250) is max(1, min(250, 0)) = 1.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * With an empty list, blacklist mode allows every world and whitelist mode allows none. The
     * name is normalized like the list entries, so "World_Nether" matches a listed "world_nether".
     */
    public boolean isWorldAllowed(String worldName) {
        String normalized = normalize(worldName);
        boolean listed = worldList.contains(normalized);
        return worldMode.equals("whitelist") ? listed : !listed;
    }

    public String prefix() {
        return prefix;
    }

    public boolean enabled() {
        return enabled;
    }

    public String defaultWorld() {
        return defaultWorld;
    }

    public long cooldownSeconds() {
        return cooldownSeconds;
    }

    public int delaySeconds() {
        return delaySeconds;
    }

    public boolean cancelOnMove() {
        return cancelOnMove;
    }

    public boolean cancelOnDamage() {
        return cancelOnDamage;
    }

    public int maxAttempts() {
        return maxAttempts;
    }

    public String worldMode() {
        return worldMode;
    }

    public String centerMode() {
        return centerMode;
    }

    public int customCenterX() {
        return customCenterX;
    }

    public int customCenterZ() {
        return customCenterZ;
    }

    public int minRadius() {
        return minRadius;
    }

    public int maxRadius() {
        return maxRadius;
    }

    public boolean avoidWater() {
        return avoidWater;
    }

    public boolean avoidLava() {
        return avoidLava;
    }

    public boolean avoidCaves() {
        return avoidCaves;
    }

    public boolean avoidNetherRoof() {
        return avoidNetherRoof;
    }

    public boolean respectWorldBorder() {
        return respectWorldBorder;
    }

    /**
     * The returned set is unmodifiable; reload swaps in a new one instead of changing it.
     */
    public Set<Biome> blacklistedBiomes() {
        return blacklistedBiomes;
    }

    public Set<Material> blacklistedBlocks() {
        return blacklistedBlocks;
    }
}
