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
    public settings s1;
    public connections c1;
    public boolean reloading = false;
    public boolean usedefault = false;
    public boolean debug = false;
    public boolean worldborder = false;
    public WorldBorder borderHandler;
    public PermissionHandler permissionHandler;

    @Override
    public void onEnable()
    {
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
        s1.eraseallBlocks();
    }
    
    public void loadConfig() {
    	reloading = true;
    	
    	debug = getConfig().getBoolean("debug");
    	s1 = new settings();
    	s1.bedrockbottomdepart = getConfig().getInt("bedrockbottomdepart");
    	s1.bedrockbottomarrival = getConfig().getInt("bedrockbottomarrival");
    	s1.bedrockceilingdepart = getConfig().getInt("bedrockceilingdepart");
    	s1.bedrockceilingarrival = getConfig().getInt("bedrockceilingarrival");
    	s1.airbottomdepart = getConfig().getInt("airbottomdepart");
    	s1.airbottomarrival = getConfig().getInt("airbottomarrival");
    	s1.airceilingdepart = getConfig().getInt("airceilingdepart");
    	s1.airceilingarrival = getConfig().getInt("airceilingarrival");
    	s1.airBlockType = getConfig().getInt("airBlockType");
    	s1.Bubble = getConfig().getBoolean("Bubble");
    	s1.airfalling = getConfig().getBoolean("airfalling");
    	s1.ceilingBlock = getConfig().getBoolean("ceilingBlock");
    	s1.suppressBWarn = getConfig().getBoolean("suppressBWarn");
    	s1.light = getConfig().getBoolean("light");
    	s1.toGround = getConfig().getBoolean("toGround");
    	s1.fallDamage = getConfig().getBoolean("fallDamage");
    	
    	Set<String> keys = getConfig().getConfigurationSection("connections").getKeys(false);
    	c1 = new connections(keys.size());
    	int i = 0;
    	for (String key : keys) {
    		String path = "connections." + key + ".";
    		c1.connection[i++] = new connect(getConfig().getString(path + "world1"), getConfig().getBoolean(path + "cobW1"),
    				getConfig().getString(path + "world2"), getConfig().getBoolean(path + "cobW2"), getConfig().getDouble(path + "dm"));
    	}
    	
    	// sides detected as air before a restart; each call also moves aircount on
    	loadAirworlds("airworlds.ceiling", true);
    	loadAirworlds("airworlds.bottom", false);
    	
    	reloading = false;
    }
    
    private void loadAirworlds(String path, boolean cob) {
    	if (getConfig().getConfigurationSection(path) == null) return;
    	for (String key : getConfig().getConfigurationSection(path).getKeys(false)) {
    		c1.setTypeToAir(getConfig().getString(path + "." + key), cob);
    	}
    }
}
