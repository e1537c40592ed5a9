package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * Stand-in for the server API's Player: a name, a location, an op flag and a velocity.
 */
public class Player extends Entity
{
    private final String name;
    private final boolean op;
    private Location location;
    private Vector velocity = new Vector();

    public Player(String name, Location location, boolean op) {
        this.name = name;
        this.location = location;
        this.op = op;
    }

    public String getName() { return name; }
    public boolean isOp() { return op; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public Vector getVelocity() { return velocity; }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }

    /** Moves the player, also into another world. */
    public boolean teleport(Location to) {
        location = to;
        return true;
    }

    public void sendMessage(String text) {
        System.out.println("[" + name + "] " + text);
    }
}
