/*
 * Type ids live in the world's coordinate map; here Block is a class, unlike Bukkit's interface.
 */
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Stand-in for the server API's Block: a place in a world, whose type id lives in that world.
 */
public class Block
{
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public int getTypeId() {
        return world.getBlockTypeIdAt(x, y, z);
    }

    public boolean setTypeId(int id) {
        world.setBlockTypeIdAt(x, y, z, id);
        return true;
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    public Chunk getChunk() {
        return world.getChunkAt(new Location(world, x, y, z));
    }
}
