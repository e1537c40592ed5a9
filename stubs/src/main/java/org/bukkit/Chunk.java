package org.bukkit;

/**
 * Stand-in for the server API's Chunk: its world keeps track of which chunks were loaded.
 */
public class Chunk
{
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public int getX() { return x; }
    public int getZ() { return z; }

    public boolean isLoaded() {
        return world.isChunkLoaded(this);
    }

    public boolean load() {
        world.loadChunk(this);
        return true;
    }
}
