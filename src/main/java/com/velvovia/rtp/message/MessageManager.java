/*
 * Resolves message texts by key and sends them to a command sender after placeholder substitution
 * and legacy colour-code conversion through Fx.legacy. Text comes from the plugin config's
 * messages section, and the built-in defaults registered in the constructor are used when the
 * config lacks an entry. The config is read on every send, so edited or reloaded messages apply
 * without rebuilding this manager. Help lines come from a config list, with a built-in list used
 * when that list is empty.
 */
package com.velvovia.rtp.message;

import com.velvovia.fx.Fx;
import com.velvovia.rtp.config.ConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class MessageManager {
    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    /**
     * Built-in default texts, keyed like the entries under messages in the config; filled once by
     * the constructor and never changed afterwards.
     */
    private final Map<String, String> fallbacks = new HashMap<>();

    public MessageManager(final JavaPlugin plugin, final ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        registerFallbacks();
    }

    private void registerFallbacks() {
        fallbacks.put("no-permission", "%prefix% &cYou do not have permission. &7Required: &f%permission%");
        fallbacks.put("player-only", "%prefix% &cOnly players can use this command.");
        fallbacks.put("world-disabled", "%prefix% &cRTP is disabled in this world.");
        fallbacks.put("cooldown", "%prefix% &cYou can RTP again in &f%cooldown%&c.");
        fallbacks.put("delay-start", "%prefix% &aTeleporting in &f%delay% &aseconds. Do not move.");
        fallbacks.put("delay-cancelled-move", "%prefix% &cRTP cancelled because you moved.");
        fallbacks.put("delay-cancelled-damage", "%prefix% &cRTP cancelled because you took damage.");
        fallbacks.put("delay-cancelled-reload", "%prefix% &cRTP cancelled because the plugin reloaded.");
        fallbacks.put("searching", "%prefix% &7Searching for a safe location...");
        fallbacks.put("teleport-success", "%prefix% &aTeleported to &f%world% &7(%x%, %y%, %z%)&a.");
        fallbacks.put("no-safe-location", "%prefix% &cCould not find a safe location after &f%attempts% &cattempts.");
        fallbacks.put("reload-success", "%prefix% &aConfiguration reloaded.");
        fallbacks.put("reload-failure", "%prefix% &cReload failed. Check console.");
        fallbacks.put("status", "%prefix% &7Enabled: &f%enabled% &7Pending: &f%pending% &7Cooldowns: &f%cooldowns% &7Delay: &f%delay%s &7Cooldown: &f%cooldown%s &7Attempts: &f%attempts% &7World mode: &f%world_mode%");
        fallbacks.put("invalid-usage", "%prefix% &cUsage: &f%usage%");
    }

    public void send(final CommandSender sender, final String key) {
        send(sender, key, Map.of());
    }

    public void send(final CommandSender sender, final String key, final Map<String, String> placeholders) {
        // Lookup order is config entry, then fallback, then empty string. A config entry set to an
        // empty string therefore silences that message, and an unknown key with no config entry
        // sends nothing.
        String raw = plugin.getConfig().getString("messages." + key, fallbacks.getOrDefault(key, ""));
        if (raw == null || raw.isEmpty()) {
            return;
        }
        sender.sendMessage(Fx.legacy(apply(raw, placeholders)));
    }

    /**
     * Sends the given text as is, with no key lookup; null or empty text is skipped, matching
     * send.
     */
    public void sendRaw(final CommandSender sender, final String raw, final Map<String, String> placeholders) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        sender.sendMessage(Fx.legacy(apply(raw, placeholders)));
    }

    public void sendHelp(final CommandSender sender) {
        FileConfiguration config = plugin.getConfig();
        // getStringList yields an empty list when the path is missing, which selects the built-in
        // help below.
        List<String> lines = config.getStringList("messages.help");
        if (lines.isEmpty()) {
            lines = List.of(
                    "&aVoxaRTP Commands",
                    "&f/rtp &7- Randomly teleport",
                    "&f/rtp status &7- View plugin status",
                    "&f/rtp reload &7- Reload configuration"
            );
        }
        for (String line : lines) {
            // Each line still goes through apply, so %prefix% works in configured help lines.
            sendRaw(sender, line, Map.of());
        }
    }

    /**
     * %prefix% is replaced first, then each placeholder in map order. Example: "%prefix% in
     * &f%delay%" with prefix "[RTP]" and delay "5" gives "[RTP] in &f5". Tokens missing from the
     * map stay in the text literally.
     */
    public String apply(final String input, final Map<String, String> placeholders) {
        String result = input.replace("%prefix%", configManager.prefix());
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            result = result.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        return result;
    }
}
