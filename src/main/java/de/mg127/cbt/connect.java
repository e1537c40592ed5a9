package de.mg127.cbt;

/**
 * One configured connection: world1 is left from its ceiling (cobW1 true) or bottom, world2 is
 * reached at its ceiling (cobW2 true) or bottom, and dm scales X and Z.
 */
public class connect
{
    public String world1;
    public String world2;
    public boolean cobW1;
    public boolean cobW2;
    // type true is bedrock, the default until tCheck marks the side as detected
    public boolean typeW1 = true;
    public boolean typeW2 = true;
    public boolean tCheckW1 = false;
    public boolean tCheckW2 = false;
    public double dm;
    
    connect(String world1, boolean cobW1, String world2, boolean cobW2, double dm) {
    	this.world1 = world1;
    	this.cobW1 = cobW1;
    	this.world2 = world2;
    	this.cobW2 = cobW2;
    	this.dm = dm;
    }
    
    connect(connect c) {
    	this(c.world1, c.cobW1, c.world2, c.cobW2, c.dm);
    	typeW1 = c.typeW1;
    	typeW2 = c.typeW2;
    	tCheckW1 = c.tCheckW1;
    	tCheckW2 = c.tCheckW2;
    }
}
