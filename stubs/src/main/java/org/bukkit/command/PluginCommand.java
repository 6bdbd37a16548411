package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for the Bukkit API: a command that a plug-in's plugin.yml declares, handed to the
 * executor and tab completer the plug-in sets.
 */
public final class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public void setExecutor(final CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(final TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public boolean execute(final CommandSender sender, final String label, final String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(final CommandSender sender, final String alias, final String[] args) {
        List<String> completions = tabCompleter == null ? null : tabCompleter.onTabComplete(sender, this, alias, args);
        return completions == null ? List.of() : completions;
    }
}
