package org.bukkit;

/**
 * Stand-in for the Bukkit API: colour codes, handed on to the chat components' ChatColor.
 */
public final class ChatColor {
    private ChatColor() {}

    public static String translateAlternateColorCodes(final char altColorChar, final String text) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, text);
    }
}
