package org.bukkit;

/**
 * Stand-in for the Bukkit API: a world border around 0, 0, as wide as a new Minecraft world's.
 */
public final class WorldBorder {
    private final World world;
    private double size = 59_999_968.0D;

    WorldBorder(final World world) {
        this.world = world;
    }

    public Location getCenter() {
        return new Location(world, 0.0D, 0.0D, 0.0D);
    }

    /**
     * The full width, from edge to edge.
     */
    public double getSize() {
        return size;
    }

    public void setSize(final double size) {
        this.size = size;
    }
}
