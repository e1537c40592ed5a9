/*
 * Holds the configured world links and answers queries about them. onPlayerMove first asks
 * isConnected, then getConnections for the links leaving one side of a world. checkPosition later
 * fixes each side's type as bedrock or air through setTypeToBr or setTypeToAir, which update both
 * ends of every matching link.
 */
package de.mg127.cbt;

public class connections
{
    /**
     * Every slot must be filled before the query methods run, as they read each entry's fields.
     */
    public connect[] connection;
    
    connections(int j) {
    	connection = new connect[j];
    }
    
    /**
     * Numbers the config keys that setTypeToAir writes; it grows on each call, whether or not
     * anything is written.
     */
    private int aircount = 0;
    
    public boolean isConnected(String WorldName){
		for (int i=0; i <connection.length; i++) {
			if (connection[i].world1.equalsIgnoreCase(WorldName)) {
				return true;
			}
		}	
		return false;
	}
    
    public connect[] getConnections(String WorldName, boolean cb){
    	
        // Sized for the worst case, then trimmed to the j matches, so the result is empty when
        // nothing leaves that side.
        connect[] worlds = new connect[connection.length];
        
		int j=0;
        
		if (cb) {
    		for (int i=0; i <connection.length; i++) {
    			if (connection[i].cobW1) {
        			if (connection[i].world1.equals(WorldName)){
        				worlds[j] = new connect(connection[i]);
        				j++;
        			}
    			}
    		}
		} else {
    		for (int i=0; i <connection.length; i++) {
    			if (!connection[i].cobW1) {
        			if (connection[i].world1.equals(WorldName)){
        				worlds[j] = new connect(connection[i]);
        				j++;
        			}
    			}
    		}
		}
		
		connect[] lessworlds = new connect[j];

		for(int k=0;k<j;k++) {
			lessworlds[k] = worlds[k];
		}
		
		return lessworlds;
	}
    
    public void setTypeToAir(String world, boolean cob){
    	setTypeToAir(world,cob, false, null);
    }
    
    /**
     * plugin is read only when write is true, which the two-argument overload never passes; keys
     * run airworlds.ceiling.w0, w1 and so on by aircount.
     */
    public void setTypeToAir(String world, boolean cob, boolean write, cbTeleport plugin){
    	
    	if (write){
    		if (cob){
    			plugin.getConfig().set("airworlds.ceiling.w"+aircount, world);
    		} else {
    			plugin.getConfig().set("airworlds.bottom.w"+aircount, world);
    		}
			plugin.saveConfig();
    	}
    	
		// Both ends are updated, so a link arriving at this side is also marked with the type and
		// as tested.
		for (int i=0; i <connection.length; i++) {
			
			if (connection[i].world1.equals(world) && connection[i].cobW1 == cob){
				connection[i].typeW1 = false;
				connection[i].tCheckW1 = true;
			}
			
			if (connection[i].world2.equals(world) && connection[i].cobW2 == cob){
				connection[i].typeW2 = false;
				connection[i].tCheckW2 = true;
			}
		}	
		
		aircount++;
    }
    
    public void setTypeToBr(String world, boolean cob){
		for (int i=0; i <connection.length; i++) {
			
			if (connection[i].world1.equals(world) && connection[i].cobW1 == cob){
				connection[i].typeW1 = true;
				connection[i].tCheckW1 = true;
			}
			
			if (connection[i].world2.equals(world) && connection[i].cobW2 == cob){
				connection[i].typeW2 = true;
				connection[i].tCheckW2 = true;
			}
		}	
    }
}
