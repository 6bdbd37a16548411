package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/**
 * Stand-in for the Bukkit API: one block of a stand-in world, read from and written to that world.
 */
public final class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(final World world, final int x, final int y, final int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getY() {
        return y;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public void setType(final Material type) {
        world.setType(x, y, z, type);
    }

    /**
     * 15 under open sky, 0 when a solid block stands anywhere above.
     */
    public int getLightFromSky() {
        for (int above = y + 1; above < world.getMaxHeight(); above++) {
            if (world.getType(x, above, z).isSolid()) {
                return 0;
            }
        }
        return 15;
    }
}
