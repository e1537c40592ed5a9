package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;

/**
 * Stand-in for the server API's World: a name and the block type ids by coordinates, air (0)
 * where nothing was set. The same coordinates always give the same Block object.
 */
public class World
{
    private final String name;
    private final Map<List<Integer>, Integer> ids = new HashMap<List<Integer>, Integer>();
    private final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();
    private final Set<List<Integer>> loadedChunks = new HashSet<List<Integer>>();

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) {
        List<Integer> key = Arrays.asList(x, y, z);
        Block block = blocks.get(key);
        if (block == null) {
            block = new Block(this, x, y, z);
            blocks.put(key, block);
        }
        return block;
    }

    public Block getBlockAt(Location loc) {
        return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    public int getBlockTypeIdAt(int x, int y, int z) {
        Integer id = ids.get(Arrays.asList(x, y, z));
        return id == null ? 0 : id;
    }

    public int getBlockTypeIdAt(Location loc) {
        return getBlockTypeIdAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    /** The host's side: Block.setTypeId and the console's fill write here. */
    public void setBlockTypeIdAt(int x, int y, int z, int id) {
        ids.put(Arrays.asList(x, y, z), id);
    }

    /** The y just above the highest non-air block of the column, 0 for an empty column. */
    public int getHighestBlockYAt(Location loc) {
        for (int y = 127; y >= 0; y--) {
            if (getBlockTypeIdAt(loc.getBlockX(), y, loc.getBlockZ()) != 0) return y + 1;
        }
        return 0;
    }

    public Block getHighestBlockAt(Location loc) {
        return getBlockAt(loc.getBlockX(), getHighestBlockYAt(loc), loc.getBlockZ());
    }

    public Chunk getChunkAt(Location loc) {
        return new Chunk(this, loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
    }

    public boolean isChunkLoaded(Chunk chunk) {
        return loadedChunks.contains(Arrays.asList(chunk.getX(), chunk.getZ()));
    }

    public void loadChunk(Chunk chunk) {
        loadedChunks.add(Arrays.asList(chunk.getX(), chunk.getZ()));
    }
}
