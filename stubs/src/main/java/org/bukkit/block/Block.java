// Stand-in for the Paper server API: one block position of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** A view on the block at fixed coordinates; its state lives in the world. */
public final class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    /** The block at the coordinates of the world. */
    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The material of the block. */
    public Material getType() {
        return world.getType(x, y, z);
    }

    /** Changes the material. */
    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    /** Changes the material; there is no physics to apply or skip here. */
    public void setType(Material type, boolean applyPhysics) {
        setType(type);
    }

    /** The block's data (its material in this stand-in). */
    public BlockData getBlockData() {
        return new BlockData(getType());
    }

    /** Restores block data; there is no physics to apply or skip here. */
    public void setBlockData(BlockData data, boolean applyPhysics) {
        setType(data.getMaterial());
    }

    /** The location of the block's lower corner. */
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** Whether players can walk through it (air, liquids, plants, cobweb...). */
    public boolean isPassable() {
        return !getType().isSolid();
    }
}
