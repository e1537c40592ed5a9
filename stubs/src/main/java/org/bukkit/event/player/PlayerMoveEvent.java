package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for the server API's PlayerMoveEvent: the server moves the player to getTo() after it.
 */
public class PlayerMoveEvent extends Event
{
    private final Player player;
    private Location to;

    public PlayerMoveEvent(Player player, Location to) {
        super(Type.PLAYER_MOVE);
        this.player = player;
        this.to = to;
    }

    public Player getPlayer() { return player; }
    public Location getTo() { return to; }
    public void setTo(Location to) { this.to = to; }
}
