/*
 * Holds the height thresholds and switches the teleport listener reads, plus per-player state kept
 * between move events. Entity ids carry the fall flag and the ceiling-arrival flag, and a location
 * per entity id limits border warnings. A block per player name tracks the arrival floor, so
 * clearBlockWhenAway or eraseallBlocks can remove it.
 */
package de.mg127.cbt;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class settings
{
    public int bedrockbottomdepart;
    public int bedrockbottomarrival;
    public int bedrockceilingdepart;
    public int bedrockceilingarrival;
    public int airbottomdepart;
    public int airbottomarrival;
    public int airceilingdepart;
    public int airceilingarrival;
    public int airBlockType;
    public boolean Bubble;
    public boolean airfalling;
    public boolean ceilingBlock;
    public boolean suppressBWarn;
    public boolean light;
    public boolean toGround;
    public boolean fallDamage;
    /**
     * These are lists, not sets, so adding an id twice stores it twice and one removal drops only
     * one copy.
     */
    private List<Integer> fall = new LinkedList<Integer>();
    private List<Integer> catp = new LinkedList<Integer>();
    private HashMap<Integer, Location> warn = new HashMap<Integer, Location>();
    private HashMap<String, Block> blocks = new HashMap<String, Block>();
    
    public void setFall(int id, boolean enabled){
		if (enabled) {
			fall.add(id);
		}else{
			// The cast selects List.remove(Object), which removes the id value; a bare int would
			// be taken as an index.
			fall.remove((Integer)id);
		}
    }
    
    public boolean isFall(int id){
		return fall.contains(id);
	}
    
    public void setCA(int id, boolean enabled){
		if (enabled) {
			catp.add(id);
		}else{
			catp.remove((Integer)id);
		}
    }
    
    public boolean isCA(int id){
		return catp.contains(id);
	}
    
    /**
     * The first call stores the location and returns false; later calls return true, and once the
     * player is more than 3 blocks away in X or Z the entry is dropped, so the next call returns
     * false again.
     */
    public boolean isWarned(Player player){	
		int id = player.getEntityId();
		Location loc = player.getLocation();
		
		if (warn.containsKey(id)) {
			int X = warn.get(id).getBlockX();
			int Z = warn.get(id).getBlockZ();
			
			if(Math.abs(X-loc.getBlockX()) > 3 || Math.abs(Z-loc.getBlockZ()) > 3) {
				warn.remove(id);
			}
			return true;
		}else{
			warn.put(id, loc);
			return false;
		}
	}
    
    public void addBlock(Player player, Block block){
		String id = player.getName();
		
		// One block is kept per player name; replacing the entry leaves the earlier block in the
		// world as it is.
		if (blocks.containsKey(id)) blocks.remove(id); 
		
		blocks.put(id, block);
    }
    
    public void clearBlockWhenAway(Player player){
		String id = player.getName();
		
		if (blocks.containsKey(id)) {
		
			Block b = blocks.get(id);
			
			Location loc = player.getLocation();
			int px = loc.getBlockX();
			int py = loc.getBlockY();
			int pz = loc.getBlockZ();
			int bx = b.getX();
			int by = b.getY();
			int bz = b.getZ();
			
			
			// Away means more than 2 blocks in X or Z, more than 3 in Y, or another world; e.g. a
			// block at Y 60 is removed once the player's block Y reaches 64.
			if((Math.abs(px - bx) > 2) || (Math.abs(py - by) > 3) ||
					(Math.abs(pz - bz) > 2) || (b.getWorld() != player.getWorld())) {
				
				if (!b.getWorld().isChunkLoaded(b.getChunk())) b.getWorld().loadChunk(b.getChunk());

				b.setTypeId(0);
				blocks.remove(id);
			}
		}
	}
    
    public boolean forgetBlock(Block block, Player player){
		Block b = blocks.get(player.getName());
		
		// This matches by reference, so only the Block object that addBlock stored is forgotten,
		// and the block in the world stays.
		if (block == b) {
			blocks.remove(player.getName());
			return true;
		}
		
		return false;
	}
    
    public void eraseallBlocks(){
		Block b;
		// Keys are copied first so entries can be removed inside the loop without changing the key
		// set while iterating over it.
		Object[] keys = blocks.keySet().toArray();
		
		for (int i=0;i<keys.length;i++){
			b = blocks.get(keys[i]);
			
			if (!b.getWorld().isChunkLoaded(b.getChunk())) b.getWorld().loadChunk(b.getChunk());
			
			b.setTypeId(0);
			
			blocks.remove(keys[i]);

		}
	}
}
