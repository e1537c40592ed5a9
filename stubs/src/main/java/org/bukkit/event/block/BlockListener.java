package org.bukkit.event.block;

import org.bukkit.event.Listener;

/**
 * Stand-in for the server API's BlockListener.
 */
public class BlockListener implements Listener
{
    public void onBlockBreak(BlockBreakEvent event) {
    }
}
