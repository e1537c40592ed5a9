package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server: its worlds and players by name, and the plug-in manager. It loads
 * the plug-in that plugin.yml names, as a server does.
 */
public class Server
{
    private final File folder;
    private final Map<String, World> worlds = new HashMap<String, World>();
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final PluginManager pluginManager = new PluginManager();

    public Server(File folder) {
        this.folder = folder;
    }

    /** Null for a world the server does not have. */
    public World getWorld(String name) {
        return worlds.get(name);
    }

    public void addWorld(World world) {
        worlds.put(world.getName(), world);
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public void addPlayer(Player player) {
        players.put(player.getName(), player);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Creates a new instance of the class that plugin.yml names, registers and enables it. */
    public JavaPlugin enablePlugin() throws Exception {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.initialize(this, new File(folder, "plugins/" + name));
        pluginManager.addPlugin(name, plugin);
        plugin.onEnable();
        return plugin;
    }
}
