package org.bukkit.event.player;

import org.bukkit.event.Listener;

/**
 * Stand-in for the server API's PlayerListener.
 */
public class PlayerListener implements Listener
{
    public void onPlayerMove(PlayerMoveEvent event) {
    }
}
