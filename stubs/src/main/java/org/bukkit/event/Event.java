package org.bukkit.event;

/**
 * Stand-in for the server API's Event: its type tells the plug-in manager which listeners get it.
 */
public class Event
{
    public enum Type { PLAYER_MOVE, ENTITY_DAMAGE, BLOCK_BREAK }

    public enum Priority { Normal }

    private final Type type;
    private boolean cancelled = false;

    protected Event(Type type) {
        this.type = type;
    }

    public Type getType() { return type; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
