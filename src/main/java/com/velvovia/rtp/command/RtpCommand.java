/*
 * Routes /rtp by its first argument. That argument is lowercased and matched against help, status
 * and reload; anything else becomes a teleport request, where an argument, if given, must name a
 * loaded world. Status and reload need voxartp.admin and a teleport needs voxartp.use.
 * checkPermission both tests the node and tells the sender which one is missing, so callers only
 * branch on its boolean. Status reads live counts from the delay and cooldown managers beside the
 * config values. Tab completion offers subcommands and world names for the first argument only.
 */
package com.velvovia.rtp.command;

import com.velvovia.rtp.VoxaRTPPlugin;
import com.velvovia.rtp.config.ConfigManager;
import com.velvovia.rtp.cooldown.CooldownManager;
import com.velvovia.rtp.delay.DelayManager;
import com.velvovia.rtp.message.MessageManager;
import com.velvovia.rtp.rtp.RtpManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handles /rtp, /rtp &lt;world&gt; and the status, reload and help subcommands. The teleport's own
 * checks (cooldown, delay, allowed worlds) stay in RtpManager.
 */
public final class RtpCommand implements CommandExecutor, TabCompleter {
    /**
     * Tab completion lists candidates in this order, ahead of the world names.
     */
    private static final List<String> SUBCOMMANDS = List.of("help", "reload", "status");

    /**
     * Set once in the constructor. Status reads the config, delay and cooldown managers, while the
     * message and RTP managers serve replies and teleports.
     */
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final RtpManager rtpManager;
    private final CooldownManager cooldownManager;
    private final DelayManager delayManager;

    public RtpCommand(
            final ConfigManager configManager,
            final MessageManager messageManager,
            final RtpManager rtpManager,
            final CooldownManager cooldownManager,
            final DelayManager delayManager
    ) {
        this.configManager = configManager;
        this.messageManager = messageManager;
        this.rtpManager = rtpManager;
        this.cooldownManager = cooldownManager;
        this.delayManager = delayManager;
    }

    /**
     * Subcommands match without regard to case and win over a world of the same name.
     */
    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        // With no arguments the empty string matches no case, so a bare /rtp falls through to a
        // teleport. Locale.ROOT keeps "STATUS" matching under any default locale.
        String subcommand = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        switch (subcommand) {
            case "help" -> messageManager.sendHelp(sender);
            case "status" -> {
                if (checkPermission(sender, "voxartp.admin")) {
                    sendStatus(sender);
                }
            }
            case "reload" -> {
                if (checkPermission(sender, "voxartp.admin")) {
                    // The plugin instance is looked up by class on each reload, and its boolean
                    // result picks the success or failure message key.
                    boolean reloaded = JavaPlugin.getPlugin(VoxaRTPPlugin.class).reloadPlugin();
                    messageManager.send(sender, reloaded ? "reload-success" : "reload-failure");
                }
            }
            default -> teleport(sender, args);
        }
        // Returning true stops the server printing the command's usage text; each branch above has
        // already answered the sender.
        return true;
    }

    private void teleport(final CommandSender sender, final String[] args) {
        // With no argument the world stays null and is passed to start as is.
        World world = args.length == 0 ? null : Bukkit.getWorld(args[0]);
        // An argument that is neither a subcommand nor a loaded world gets the help lines.
        if (args.length > 0 && world == null) {
            messageManager.sendHelp(sender);
            return;
        }
        // The world check runs before the player check, so a console naming an unknown world gets
        // the help lines rather than the player-only message.
        if (!(sender instanceof Player player)) {
            messageManager.send(sender, "player-only");
            return;
        }
        if (checkPermission(player, "voxartp.use")) {
            rtpManager.start(player, world, false);
        }
    }

    /**
     * On refusal it sends no-permission with the node filled in as the permission placeholder, for
     * example voxartp.admin, and returns false so the caller simply skips the action.
     */
    private boolean checkPermission(final CommandSender sender, final String permission) {
        if (sender.hasPermission(permission)) {
            return true;
        }
        messageManager.send(sender, "no-permission", Map.of("permission", permission));
        return false;
    }

    private void sendStatus(final CommandSender sender) {
        // Every value is turned into a String for the placeholder map; Map.of throws on a null
        // value, so worldMode must not return null.
        messageManager.send(sender, "status", Map.of(
                "enabled", String.valueOf(configManager.enabled()),
                "pending", String.valueOf(delayManager.pendingCount()),
                "cooldowns", String.valueOf(cooldownManager.size()),
                "delay", String.valueOf(configManager.delaySeconds()),
                "cooldown", String.valueOf(configManager.cooldownSeconds()),
                "attempts", String.valueOf(configManager.maxAttempts()),
                "world_mode", configManager.worldMode()
        ));
    }

    /**
     * Completes the first argument only, from the subcommands and the loaded worlds' names.
     */
    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command, final String alias, final String[] args) {
        // Anything past the first argument, as in "rtp status ", completes to nothing.
        if (args.length != 1) {
            return List.of();
        }
        // Both the typed prefix and each candidate are lowercased, so "W" matches "world", while
        // results keep their own case.
        String typed = args[0].toLowerCase(Locale.ROOT);
        // Subcommands come first, then worlds in the order the server lists them.
        return Stream.concat(SUBCOMMANDS.stream(), Bukkit.getWorlds().stream().map(World::getName))
                .filter(candidate -> candidate.toLowerCase(Locale.ROOT).startsWith(typed))
                .toList();
    }
}
