package com.nijiko.permissions;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

/**
 * Stand-in for the permissions plug-in's handler: the nodes given to each player.
 */
public class PermissionHandler
{
    private final Set<String> given = new HashSet<String>();

    /** The host's side: gives the player that node. */
    public void give(String player, String node) {
        given.add(player + " " + node);
    }

    public boolean has(Player player, String node) {
        return given.contains(player.getName() + " " + node);
    }
}
