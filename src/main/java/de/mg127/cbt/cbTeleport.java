/*
 * Sets the plug-in up when the server enables it. loadConfig first reads the settings, the
 * connections and the sides already known as air into new objects. Then the permissions and world
 * border plug-ins are looked up by name, and the move, damage and break listeners are registered,
 * each holding this instance to reach its settings and connections. The optional plug-ins only
 * fill fields: a missing Permissions plug-in turns usedefault on, and a present WorldBorder fills
 * borderHandler and turns worldborder on.
 */
package de.mg127.cbt;

import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import com.nijiko.permissions.PermissionHandler;
import com.nijikokun.bukkit.Permissions.Permissions;
import com.wimbli.WorldBorder.WorldBorder;

/**
 * The plug-in: reads the settings and connections, hooks the permissions and world border
 * plug-ins when the server has them, and registers the listeners.
 */
public class cbTeleport extends JavaPlugin
{
    public Logger log = Logger.getLogger("Minecraft");
    public settings settings;
    public connections connections;
    /**
     * True only while loadConfig runs; an exception inside it leaves the flag set.
     */
    public boolean reloading = false;
    /**
     * Turned on only when no plug-in named Permissions exists at enable; nothing here turns it off
     * again.
     */
    public boolean usedefault = false;
    public boolean debug = false;
    public boolean worldborder = false;
    /**
     * Null unless the WorldBorder plug-in was found, and then worldborder is true as well.
     */
    public WorldBorder borderHandler;
    public PermissionHandler permissionHandler;

    @Override
    public void onEnable()
    {
        // Runs before the listeners are registered, so settings and connections are set when the
        // first event arrives.
        loadConfig();
        
        PluginManager pm = getServer().getPluginManager();
        Plugin permissions = pm.getPlugin("Permissions");
        if (permissions != null) {
        	permissionHandler = ((Permissions) permissions).getHandler();
        } else {
        	usedefault = true;
        	log.info("[cbtp]: Permissions not found, using defaults");
        }
        
        Plugin border = pm.getPlugin("WorldBorder");
        if (border != null) {
        	borderHandler = (WorldBorder) border;
        	worldborder = true;
        }
        
        pm.registerEvent(Event.Type.PLAYER_MOVE, new cbTeleportPlayerListener(this), Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.ENTITY_DAMAGE, new cbTeleportEntityListener(this), Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.BLOCK_BREAK, new cbTeleportBlockListener(this), Event.Priority.Normal, this);
    }

    @Override
    public void onDisable()
    {
        settings.eraseallBlocks();
    }
    
    public void loadConfig() {
    	reloading = true;
    	
    	debug = getConfig().getBoolean("debug");
    	// Each call builds a new object that replaces the previous load; a key absent from the
    	// file gives false or 0 through getBoolean and getInt.
    	settings = new settings();
    	settings.bedrockbottomdepart = getConfig().getInt("bedrockbottomdepart");
    	settings.bedrockbottomarrival = getConfig().getInt("bedrockbottomarrival");
    	settings.bedrockceilingdepart = getConfig().getInt("bedrockceilingdepart");
    	settings.bedrockceilingarrival = getConfig().getInt("bedrockceilingarrival");
    	settings.airbottomdepart = getConfig().getInt("airbottomdepart");
    	settings.airbottomarrival = getConfig().getInt("airbottomarrival");
    	settings.airceilingdepart = getConfig().getInt("airceilingdepart");
    	settings.airceilingarrival = getConfig().getInt("airceilingarrival");
    	settings.airBlockType = getConfig().getInt("airBlockType");
    	settings.Bubble = getConfig().getBoolean("Bubble");
    	settings.airfalling = getConfig().getBoolean("airfalling");
    	settings.ceilingBlock = getConfig().getBoolean("ceilingBlock");
    	settings.suppressBWarn = getConfig().getBoolean("suppressBWarn");
    	settings.light = getConfig().getBoolean("light");
    	settings.toGround = getConfig().getBoolean("toGround");
    	settings.fallDamage = getConfig().getBoolean("fallDamage");
    	
    	// Requires a connections section. Its keys are taken one level deep, and their order
    	// becomes the order of connection[].
    	Set<String> keys = getConfig().getConfigurationSection("connections").getKeys(false);
    	connections = new connections(keys.size());
    	int i = 0;
    	for (String key : keys) {
    		// For a key c1 the values come from connections.c1.world1, connections.c1.cobW1 and so
    		// on.
    		String path = "connections." + key + ".";
    		connections.connection[i++] = new connect(getConfig().getString(path + "world1"), getConfig().getBoolean(path + "cobW1"),
    				getConfig().getString(path + "world2"), getConfig().getBoolean(path + "cobW2"), getConfig().getDouble(path + "dm"));
    	}
    	
    	// sides detected as air before a restart; each call also moves aircount on
    	loadAirworlds("airworlds.ceiling", true);
    	// Like the ceiling call, this must follow the building of connections, because
    	// setTypeToAir marks sides on the connections just made.
    	loadAirworlds("airworlds.bottom", false);
    	
    	reloading = false;
    }
    
    private void loadAirworlds(String path, boolean cob) {
    	// A missing section is no error: nothing is marked.
    	if (getConfig().getConfigurationSection(path) == null) return;
    	for (String key : getConfig().getConfigurationSection(path).getKeys(false)) {
    		// For airworlds.ceiling with w0: world_nether, this calls setTypeToAir("world_nether",
    		// true).
    		connections.setTypeToAir(getConfig().getString(path + "." + key), cob);
    	}
    }
}
