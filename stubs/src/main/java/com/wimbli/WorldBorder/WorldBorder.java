package com.wimbli.WorldBorder;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the world border plug-in: a plug-in named WorldBorder with a border per world.
 */
public class WorldBorder extends JavaPlugin
{
    private final Map<String, BorderData> borders = new HashMap<String, BorderData>();

    /** The host's side: sets the border of a world. */
    public void setBorder(String world, BorderData border) {
        borders.put(world, border);
    }

    /** That world's border, or null. */
    public BorderData GetWorldBorder(String world) {
        return borders.get(world);
    }
}
