package org.bukkit.entity;

/**
 * Stand-in for the server API's Entity: every entity gets its own id.
 */
public class Entity
{
    private static int lastId = 0;
    private final int id = ++lastId;

    public int getEntityId() { return id; }
}
