package com.nijikokun.bukkit.Permissions;

import org.bukkit.plugin.java.JavaPlugin;

import com.nijiko.permissions.PermissionHandler;

/**
 * Stand-in for the permissions plug-in: a plug-in named Permissions that hands out its handler.
 */
public class Permissions extends JavaPlugin
{
    private final PermissionHandler handler = new PermissionHandler();

    public PermissionHandler getHandler() {
        return handler;
    }
}
