package com.wimbli.WorldBorder;

/**
 * Stand-in for the world border plug-in's BorderData: a square border around a centre.
 */
public class BorderData
{
    private final double x, z, radius;

    public BorderData(double x, double z, double radius) {
        this.x = x;
        this.z = z;
        this.radius = radius;
    }

    /** Within the radius on both axes. */
    public boolean insideBorder(double xLoc, double zLoc) {
        return Math.abs(xLoc - x) <= radius && Math.abs(zLoc - z) <= radius;
    }
}
