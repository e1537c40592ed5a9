package org.bukkit.event.entity;

import org.bukkit.event.Listener;

/**
 * Stand-in for the server API's EntityListener.
 */
public class EntityListener implements Listener
{
    public void onEntityDamage(EntityDamageEvent event) {
    }
}
