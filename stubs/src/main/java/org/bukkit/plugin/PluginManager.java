/*
 * Keeps plug-ins by name and their listeners; callEvent hands an event to each listener of its
 * type in registration order; disablePlugin drops a plug-in's listeners.
 */
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityListener;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Stand-in for the server API's PluginManager: the plug-ins by name and the listeners they
 * registered, which get the events of their type.
 */
public class PluginManager
{
    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
    private final List<Registration> registrations = new ArrayList<Registration>();

    private static class Registration
    {
        final Event.Type type;
        final Listener listener;
        final Plugin plugin;

        Registration(Event.Type type, Listener listener, Plugin plugin) {
            this.type = type;
            this.listener = listener;
            this.plugin = plugin;
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** The host's side: a plug-in the server has loaded. */
    public void addPlugin(String name, Plugin plugin) {
        plugins.put(name, plugin);
    }

    public void disablePlugin(Plugin plugin) {
        plugin.onDisable();
        plugins.values().remove(plugin);
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).plugin == plugin) registrations.remove(i);
        }
    }

    /**
     * Priority is ignored here, unlike the server API, which orders listeners by it.
     */
    public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
        registrations.add(new Registration(type, listener, plugin));
    }

    public void callEvent(Event event) {
        for (Registration r : new ArrayList<Registration>(registrations)) {
            if (r.type != event.getType()) continue;
            switch (event.getType()) {
            case PLAYER_MOVE:
                ((PlayerListener) r.listener).onPlayerMove((PlayerMoveEvent) event);
                break;
            case ENTITY_DAMAGE:
                ((EntityListener) r.listener).onEntityDamage((EntityDamageEvent) event);
                break;
            case BLOCK_BREAK:
                ((BlockListener) r.listener).onBlockBreak((BlockBreakEvent) event);
                break;
            }
        }
    }
}
