package org.bukkit;

/**
 * Stand-in for the Bukkit API: a position in a world. add() changes this location, as Bukkit's does.
 */
public final class Location {
    private final World world;
    private double x;
    private double y;
    private double z;
    /**
     * Yaw and pitch are final and have no getters here, whereas Bukkit's Location has getYaw,
     * getPitch and setters for both.
     */
    private final float yaw;
    private final float pitch;

    public Location(final World world, final double x, final double y, final double z) {
        this(world, x, y, z, 0.0F, 0.0F);
    }

    public Location(final World world, final double x, final double y, final double z, final float yaw, final float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Location add(final double dx, final double dy, final double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw, pitch);
    }
}
