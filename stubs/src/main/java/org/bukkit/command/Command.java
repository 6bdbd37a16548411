package org.bukkit.command;

/**
 * Stand-in for the Bukkit API: a named command.
 */
public abstract class Command {
    private final String name;

    protected Command(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
