package de.mg127.cbt;

import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityListener;

/**
 * Spares a player registered by a ceiling arrival the damage of their first fall afterwards.
 */
public class cbTeleportEntityListener extends EntityListener
{
    private cbTeleport plugin;

    public cbTeleportEntityListener(cbTeleport instance)
    {
        plugin = instance;
    }
    
    @Override
    public void onEntityDamage(EntityDamageEvent event)
    {
    	int id = event.getEntity().getEntityId();
    	if (event.getCause() == EntityDamageEvent.DamageCause.FALL && plugin.settings.isFall(id)) {
    		event.setCancelled(true);
    		plugin.settings.setFall(id, false);
    	}
    }
}
