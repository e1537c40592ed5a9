package org.bukkit.util;

/**
 * Stand-in for the server API's Vector: the plug-in only reads a player's velocity and sets it
 * back, so it carries nothing of its own here.
 */
public class Vector
{
}
