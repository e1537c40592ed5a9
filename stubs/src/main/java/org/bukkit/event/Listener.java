package org.bukkit.event;

/**
 * Stand-in for the server API's Listener: what the plug-in manager registers.
 */
public interface Listener
{
}
