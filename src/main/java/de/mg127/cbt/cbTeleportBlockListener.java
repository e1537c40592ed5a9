package de.mg127.cbt;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;

/**
 * Forgets the floor block placed for a player once that player breaks it, so that what they
 * build there later stays when they walk away.
 */
public class cbTeleportBlockListener extends BlockListener
{
    private cbTeleport plugin;

    public cbTeleportBlockListener(cbTeleport instance)
    {
        plugin = instance;
    }
    
    @Override
    public void onBlockBreak(BlockBreakEvent event)
    {
    	plugin.settings.forgetBlock(event.getBlock(), event.getPlayer());
    }
}
