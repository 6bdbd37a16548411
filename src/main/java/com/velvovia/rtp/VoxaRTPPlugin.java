/*
 * Bukkit plugin entry point that builds the RTP components in dependency order on enable, wires
 * them into the /rtp command and a player event listener, and cancels pending delayed teleports on
 * disable. The configuration wrapper is created and loaded before anything else receives it. The
 * same ConfigManager, MessageManager, CooldownManager and DelayManager instances are then shared
 * by the command, the teleport manager and the listener. Reloading cancels pending delays before
 * the file is read again.
 */
package com.velvovia.rtp;

import com.velvovia.rtp.command.RtpCommand;
import com.velvovia.rtp.config.ConfigManager;
import com.velvovia.rtp.cooldown.CooldownManager;
import com.velvovia.rtp.delay.DelayManager;
import com.velvovia.rtp.listener.PlayerListener;
import com.velvovia.rtp.message.MessageManager;
import com.velvovia.rtp.rtp.RtpManager;
import com.velvovia.rtp.search.RtpSearchService;
import com.velvovia.rtp.search.SafeLocationFinder;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class VoxaRTPPlugin extends JavaPlugin {
    private ConfigManager configManager;
    private MessageManager messageManager;
    private CooldownManager cooldownManager;
    private DelayManager delayManager;
    private RtpManager rtpManager;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml to the data folder only when no file exists yet, so the
        // getConfig() read inside reload() has a file to load.
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        // Runs before the other managers are built because they all receive this instance; until
        // reload() runs, its fields are still null or zero.
        configManager.reload();
        messageManager = new MessageManager(this, configManager);
        cooldownManager = new CooldownManager();
        delayManager = new DelayManager(this, configManager, messageManager);

        SafeLocationFinder safeLocationFinder = new SafeLocationFinder(configManager);
        RtpSearchService searchService = new RtpSearchService(configManager, safeLocationFinder);
        rtpManager = new RtpManager(this, configManager, messageManager, cooldownManager, delayManager, searchService);

        RtpCommand command = new RtpCommand(configManager, messageManager, rtpManager, cooldownManager, delayManager);
        PluginCommand rtpCommand = getCommand("rtp");
        // getCommand returns null when plugin.yml declares no rtp command; the plugin then stays
        // enabled without the command and logs the problem instead of throwing.
        if (rtpCommand != null) {
            rtpCommand.setExecutor(command);
            rtpCommand.setTabCompleter(command);
        } else {
            getLogger().severe("Command /rtp is missing from plugin.yml.");
        }

        getServer().getPluginManager().registerEvents(new PlayerListener(configManager, delayManager), this);
        getLogger().info("VoxaRTP enabled.");
    }

    @Override
    public void onDisable() {
        if (delayManager != null) {
            // A null key sends no per-player message, since cancel only messages for a non-null,
            // non-empty key. The null check covers a disable after onEnable stopped before this
            // manager was created.
            delayManager.cancelAll(null);
        }
        getLogger().info("VoxaRTP disabled.");
    }

    /**
     * Returns false after logging when re-reading throws a RuntimeException. Pending delays are
     * cancelled first, each affected player getting the reload message. Bukkit's reloadConfig then
     * re-reads the file before ConfigManager copies values out of it.
     */
    public boolean reloadPlugin() {
        try {
            if (delayManager != null) {
                delayManager.cancelAll("delay-cancelled-reload");
            }
            reloadConfig();
            configManager.reload();
            return true;
        } catch (RuntimeException ex) {
            getLogger().severe("Failed to reload VoxaRTP: " + ex.getMessage());
            return false;
        }
    }
}
