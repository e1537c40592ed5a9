/*
 * Teleports a player between linked worlds when a move event finds them at a world's bottom or
 * ceiling, then prepares the arrival spot. onPlayerMove classifies the height with cob and asks
 * plugin.connections for the links leaving that side. It picks a permitted destination, checks the
 * departure height with checkPosition and derives the arrival height from the destination side's
 * type. It then runs searchFreeSpot, checkBorder and checkArea before teleporting. Per-player
 * state lives in plugin.settings: the floor block placed on arrival, the ceiling-arrival flag that
 * stops an immediate bounce back, the fall flag and the border-warning record.
 */
package de.mg127.cbt;

import com.wimbli.WorldBorder.BorderData;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public class cbTeleportPlayerListener extends PlayerListener
{
    /**
     * Static, so all instances share the plugin passed by the latest constructor call; it stays
     * null until one runs.
     */
    public static cbTeleport plugin;

    public cbTeleportPlayerListener(cbTeleport instance)
    {
        plugin = instance;
    }
    
    @Override
    public void onPlayerMove(PlayerMoveEvent event)
    {
    	try {
    		
			Player player = event.getPlayer();
			World destWorld = player.getWorld();
			World world = player.getWorld();
			String WorldName = world.getName();		
			Location playerLoc = player.getLocation();
			
			// remove the block placed for this player once the player has moved away from it
			int y = playerLoc.getBlockY();
			// The placed block is only checked near the arrival heights, within 5 blocks of the
			// bottom or ceiling arrival level; e.g. with bedrockbottomarrival 3, any block Y below
			// 8 qualifies.
			if (y < plugin.settings.bedrockbottomarrival + 5 || y > plugin.settings.bedrockceilingarrival - 5) {
				plugin.settings.clearBlockWhenAway(player);
			}
			
			// A player who arrived under an air ceiling is still above its departure height, so
			// without this flag the next move would send them straight back; they stay exempt
			// until they drop below airceilingdepart.
			if (plugin.settings.isCA(player.getEntityId())) {
				if (player.getLocation().getY() < plugin.settings.airceilingdepart) {
					plugin.settings.setCA(player.getEntityId(), false);
				} else {
					return;
				}
			}
			
			// cob returns 2 at the bottom and 1 at the ceiling, so 0 means mid-world and nothing
			// happens; moves are also ignored while the plugin reloads.
			if(cob(playerLoc.getY())>0 && !plugin.reloading) {
				
				double Y = playerLoc.getY();
	
				if (plugin.connections.isConnected(WorldName) && (checkPermissions(player) || plugin.usedefault)) {
					
					double X = playerLoc.getX();
					double Z = playerLoc.getZ();
					
					// double check the player was on a block
					if (plugin.settings.airfalling || checkBlock(playerLoc)) {
				
						boolean destChanged = false;
						boolean destCA = false;
		
						// cob below 2 means ceiling, so only the links departing from this world's
						// ceiling, or only those departing from its bottom, come back, in stored
						// order.
						connect[] worlds = plugin.connections.getConnections(WorldName, (cob(playerLoc.getY())<2));
						
						if (worlds.length == 0) return;
						
						// The first link is the default, so a player without any per-pair
						// permission still has a destination; the loop then prefers the first pair
						// whose node the player holds.
						destWorld = plugin.getServer().getWorld(worlds[0].world2);
						
						int i;
						for (i=0;i<worlds.length;i++) {				
							if (checkPermissions(player, WorldName, worlds[i].world2)) {
								destWorld = plugin.getServer().getWorld(worlds[i].world2);
								destChanged = true;
		                		break;
		                	}
						}
						
						if (destWorld == null) return;
		
						// When no pair permission matched, the loop left i equal to worlds.length,
						// so it is reset to the default link before worlds[i] is read.
						if (destChanged == false) {
							i = 0;
						}
		
						// For an untested side, checkPosition records the type and returns false,
						// so the teleport waits for a later move event.
						if (checkPosition(playerLoc, (cob(playerLoc.getY())<2), worlds[i])) {
							// Arrival is just under a ceiling or just above a bottom; bedrock
							// sides are clamped to Y 124 at most and Y 3 at least.
							if (worlds[i].cobW2){
								if (worlds[i].typeW2){
									Y = plugin.settings.bedrockceilingarrival;
									if (Y > 124) Y = 124;
								} else {
									Y = plugin.settings.airceilingarrival;
									destCA = true;
								}
							} else {
								if (worlds[i].typeW2){
									Y = plugin.settings.bedrockbottomarrival;
									if (Y < 3) Y = 3;
								} else {
									Y = plugin.settings.airbottomarrival;
								}
							}
							
							// X and Z are scaled by the link's dm and centred on a block: X 10.7
							// with dm 8 gives floor(10 * 8) + .5 = 80.5, and with dm 0.125 gives
							// floor(1.25) + .5 = 1.5.
							Location to = new Location(destWorld, Math.floor(Math.floor(X) * worlds[i].dm) + .5, Y+0.4 , Math.floor(Math.floor(Z) * worlds[i].dm) + .5);
							// At 128 and above searchFreeSpot treats every cell as free, so the
							// search is skipped there.
							if (Y <= 128) to = searchFreeSpot(to);
			            	// For an air-ceiling arrival with no ceiling block, the player is
			            	// dropped to 5 above the highest block instead. This applies only if
			            	// that surface is more than 5 below the arrival height, is not id 8
			            	// and is at Y 64 or higher; e.g. Y 120 with surface 70 gives 75.
			            	if (destCA && !plugin.settings.ceilingBlock && plugin.settings.toGround) {
			            		int cB = destWorld.getHighestBlockYAt(to);
			            		if (cB < Y - 5 && destWorld.getBlockTypeIdAt(to.getBlockX(), cB, to.getBlockZ()) != 8 && cB >= 64) {
			            			to = new Location(destWorld, Math.floor(Math.floor(X) * worlds[i].dm) + .5,cB+5, Math.floor(Math.floor(Z) * worlds[i].dm) + .5);
			            		}
			            		to = searchFreeSpot(to);
			            	}
			            	
				            // Outside a WorldBorder limit the destination world is left untouched
				            // and the player at most gets a warning.
				            if (checkBorder(to))
				            {
				            	checkArea(player, to, worlds[i].typeW2, worlds[i].cobW2, worlds[i].tCheckW2);
				            	to.setYaw(playerLoc.getYaw());
				                to.setPitch(playerLoc.getPitch());
				            	plugin.log.info("[cbtp]: teleported " + player.getName() + " from " + worlds[i].world1 + " to " + worlds[i].world2);
				                // Velocity is read before the teleport so it can be restored
				                // afterwards.
				                Vector velo = player.getVelocity();	                
				                player.teleport(to);
			                	event.setTo(to);
			            	
				                // With fall damage off, a ceiling arrival gets the fall flag in
				                // settings and a bottom arrival keeps its pre-teleport velocity.
				                if (!plugin.settings.fallDamage){
				                	if (worlds[i].cobW2){
				                		plugin.settings.setFall(event.getPlayer().getEntityId(), true);
				                	} else {
				                    	event.getPlayer().setVelocity(velo);
				                	}
				                }
				                if (destCA) plugin.settings.setCA(event.getPlayer().getEntityId(), true);
				            	
				            	player.sendMessage("You have arrived in " + worlds[i].world2);
				            	return;
				            } else if(!plugin.settings.suppressBWarn && !plugin.settings.isWarned(event.getPlayer())) {
			                	// isWarned returns true after the first refusal, so this message
			                	// repeats only once the player has moved more than 3 blocks in X
			                	// or Z from where it was first sent.
			                	player.sendMessage("You can not teleport to " + worlds[i].world2 +", the border of " + worlds[i].world2 +" is reached");
				            }
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /*
     * looks for a free spot near the destination if the destination is blocked
     */
    private Location searchFreeSpot(Location to){
        // The destination is blocked if its cell or either of the two above is solid; each test is
        // skipped at or above 128, so near the top only the part of the column below 128 counts.
        if ((to.getY()<128 && !isNonsolidBlock(to.getBlock().getTypeId())) || (to.getY()<127 && !isNonsolidBlock(to.getBlock().getRelative(0, 1, 0).getTypeId())) || (to.getY()<126 && !isNonsolidBlock(to.getBlock().getRelative(0, 2, 0).getTypeId()))) {

        	if (plugin.debug) {
        		plugin.log.info("[cbtp]: old location is blocked, searching for new one");
        		plugin.log.info("[cbtp]: old: " + to.toString());
        	}
        	
    		int ymin = -3;
    		int ymax = 3;
    		
    		// At the very bottom ymin stays 0, which leaves the downward loop empty.
    		if (to.getY()<2) ymin = 0;
    		
	        // The 24 offset pairs cover each cell of the 5 by 5 square around the target except
	        // its centre, nearest first: 4 adjacent, 4 diagonal, 4 straight at distance 2, 8
	        // knight-move cells, then the 4 corners.
	        final int[] xOffsets = {
	                1,  0,  0, -1,
	                1,  1, -1, -1,
	                2,  0, -2,  0,
	                1, -1,  1, -1,
	                2,  2, -2, -2,
	                2,  2, -2, -2,
	        };
	        final int[] zOffsets = {
	                0, -1,  1,  0,
	                1, -1,  1, -1,
	                0,  2,  0, -2,
	               -2, -2,  2,  2,
	                1, -1,  1, -1,
	                2, -2,  2, -2
	        };
	        
	        // The same level and layers up to 3 higher are tried first, and only then layers going
	        // down to ymin; the first column checkBlocks accepts wins and is not re-centred.
	        for (int y =0; y<= ymax; y++){
	        	for (int i=0;i<xOffsets.length;i++) {
	        		if (checkBlocks(to, xOffsets[i], y, zOffsets[i])) {
	        			if (plugin.debug) plugin.log.info("[cbtp]: old location was blocked, got a new one");
			            to = new Location(to.getWorld(), to.getX() + xOffsets[i], to.getY() + y,to.getZ() + zOffsets[i]);
	        			if (plugin.debug) plugin.log.info("[cbtp]: new: " + to.toString());
			            return to;
	        		}
	        	}
	        }
	        
	        for (int y =-1; y>= ymin; y--){
	        	for (int i=0;i<xOffsets.length;i++) {
	        		if (checkBlocks(to, xOffsets[i], y, zOffsets[i])) {
	        			if (plugin.debug) plugin.log.info("[cbtp]: old location was blocked, got a new one");
			            to = new Location(to.getWorld(), to.getX() + xOffsets[i], to.getY() + y,to.getZ() + zOffsets[i]);
	        			if (plugin.debug) plugin.log.info("[cbtp]: new: " + to.toString());
			            return to;
	        		}
	        	}
	        }
	        
			// If nothing fits, the blocked location is returned as is, and checkArea later clears
			// its cells.
			if (plugin.debug) plugin.log.info("[cbtp]: didn't get a new location");
        }
         
        return to;
    }
    
    private boolean checkBlock(Location playerLoc) {
    	// Any non-zero id under the feet counts as standing on something, even ids that
    	// isNonsolidBlock treats as passable.
    	int ID = playerLoc.getWorld().getBlockAt(playerLoc).getRelative(0, -1, 0).getTypeId();
    	if (ID !=0) return true;
    	return false;
    }
    
    private boolean checkBlocks(Location to, int x, int y, int z){
    	// Cells at or above 128 count as free, so at base height 127 only id1 must be passable and
    	// at 126 only id1 and id2.
    	if (to.getBlockY() + y >= 128) return true;
		int id1 = to.getBlock().getRelative(x, y, z).getTypeId();
		int id2 = to.getBlock().getRelative(x, y+1, z).getTypeId();
		int id3 = to.getBlock().getRelative(x, y+2, z).getTypeId();
		
		if (isNonsolidBlock(id1) && isNonsolidBlock(id2) && isNonsolidBlock(id3)) {
			return true;
		}
		
		if (to.getBlockY() + y>=127 && isNonsolidBlock(id1)) return true;
		if (to.getBlockY() + y>=126 && isNonsolidBlock(id1) && isNonsolidBlock(id2)) return true;
    	return false;
    }
    
    private boolean checkBorder(Location to) {
        // With WorldBorder off, or no border set for the destination world, every location is
        // accepted.
        if (!plugin.worldborder) return true;
    	BorderData border = plugin.borderHandler.GetWorldBorder(to.getWorld().getName());
        if (border != null) {
        	return border.insideBorder(to.getX(), to.getZ());
        }
        return true;
    }
    
    // remove the block if it obstructs the player
    private void checkArea(Player player, Location to, boolean type, boolean cob, boolean tcheck){
        
    	// The chunk is loaded before any block in it is read or changed.
    	checkLocationChunk(to);
		
        Block block = to.getBlock();
        int id = block.getTypeId();
        // Solid blocks in the two cells the player occupies are removed, except id 44 in the feet
        // cell.
        if (!isNonsolidBlock(id) && id != 44) block.setTypeId(0);
        
        block = to.getBlock().getRelative(0, 1, 0);
        id = block.getTypeId();
        if (!isNonsolidBlock(id)) block.setTypeId(0);
        
        block = to.getBlock().getRelative(0, 2, 0);
        id = block.getTypeId();
        // The cell above the head becomes id 50 when light is on and the side is bedrock,
        // otherwise air.
        if (!isNonsolidBlock(id)) {
        	if (plugin.settings.light && type) {
        		block.setTypeId(50);
        	} else {
        		block.setTypeId(0);
        	}
        }
        
        // A floor is placed for every bottom arrival, for a ceiling arrival on a tested bedrock
        // side, and under an air ceiling only when ceilingBlock is set.
        if ((!cob) || 
        		 (cob && type && tcheck) || 
        		 (cob && !type && plugin.settings.ceilingBlock)){

        	block = to.getBlock().getRelative(0, -1, 0);
        	// Above 127 the highest block in the column takes the place of the cell under the
        	// feet.
        	if (to.getY() > 127) block = to.getWorld().getHighestBlockAt(to);
        	
        	if (isNonsolidBlock(block.getTypeId())) {
        		
        		if (!block.getChunk().isLoaded()) block.getChunk().load();
        		
        		// setBlock fills only an empty cell; registering the block lets clearBlockWhenAway
        		// remove it once the player leaves.
        		setBlock(block, plugin.settings.airBlockType);
        		
        		plugin.settings.addBlock(player,  block);
        	}
        }
        
        // bubble
        
        if( plugin.settings.Bubble && type) {
			// Around a bedrock arrival, the cell above the column and the three cells on each of
			// the four sides are checked, and ids 10 to 13 found there become 20.
			setBubbleBlock(to.getBlock().getRelative(0, 3, 0), 20);
			setBubbleBlock(to.getBlock().getRelative(-1, 0, 0), 20);
			setBubbleBlock(to.getBlock().getRelative(-1, 1, 0), 20);
			setBubbleBlock(to.getBlock().getRelative(-1, 2, 0), 20);
			setBubbleBlock(to.getBlock().getRelative(+1, 0, 0), 20);
			setBubbleBlock(to.getBlock().getRelative(+1, 1, 0), 20);
			setBubbleBlock(to.getBlock().getRelative(+1, 2, 0), 20);
			setBubbleBlock(to.getBlock().getRelative(0, 0, -1), 20);
			setBubbleBlock(to.getBlock().getRelative(0, 1, -1), 20);
			setBubbleBlock(to.getBlock().getRelative(0, 2, -1), 20);
			setBubbleBlock(to.getBlock().getRelative(0, 0, 1), 20);
			setBubbleBlock(to.getBlock().getRelative(0, 1, 1), 20);
			setBubbleBlock(to.getBlock().getRelative(0, 2, 1), 20);
      }
    }
    
	/**
	 * The listed ids and 0 count as passable; every other id is treated as solid when choosing and
	 * clearing a spot.
	 */
	private boolean isNonsolidBlock(int id){
		if (id == 0) return true;
		if (id == 6 ||
			id == 27 ||
			id == 28 ||
			(id >= 30 && id <= 32) ||
			(id >= 37 && id <= 40) ||
			id == 50 ||
			id == 51 ||
			id == 68 ||
			id == 69 ||
			id == 70 ||
			id == 72 ||
			(id >= 75 && id <= 78) ||
			id == 83 ||
			id == 96) {
			return true;
		}
		return false;
	}
    
    private void checkLocationChunk(Location loc) {
		World world = loc.getWorld();
		Chunk chunk = world.getChunkAt(loc);
		if(!world.isChunkLoaded(chunk)) {
			world.loadChunk(chunk);
		}
    }
    
	private void setBlock(Block block, int id){
		// Only an empty cell (id 0) is changed, so existing blocks are never overwritten.
		if (block.getTypeId() == 0) block.setTypeId(id);
	}
	
	private void setBubbleBlock(Block block, int newid){
		int id = block.getTypeId();
		if (id >= 10 && id <= 13) {
			block.setTypeId(newid);
		}
	}

	
	
    /*
	 * checks if the player is allowed to teleport
	 * ------------------------------------------------------------------------------------
	 * true 		is allowed
	 * false 		is not allowed
	 */
    private boolean checkPermissions(Player player) {
    	// With usedefault every player may use links; otherwise the cbtp.teleport node is
    	// required.
    	if (plugin.usedefault) return true;
		return (plugin.permissionHandler.has(player, "cbtp.teleport"));
    }
    
    private boolean checkPermissions(Player player, String world1, String world2){
    	// The per-pair node is cbtp.<world1>.<world2>. With usedefault only ops hold it.
    	if (plugin.usedefault) return player.isOp();
		return (plugin.permissionHandler.has(player, "cbtp." + world1 + "." + world2 ));
    }
    
    /**
     * Bottom is checked first, so it wins if both match, and it includes anything up to 0.2 above
     * either bottom threshold; e.g. airbottomdepart 5 and y 5.15 give 2.
     */
    private int cob(double y) {
		if  ( y <= plugin.settings.airbottomdepart + 0.2 || y <= plugin.settings.bedrockbottomdepart + 0.2) return 2;  // 2=bottom
		if  ( y >= plugin.settings.bedrockceilingdepart || y >= plugin.settings.airceilingdepart) return 1;            // 1=ceiling
		return 0;
    }
    
    private boolean checkPosition(Location ploc, boolean cob, connect conn){
    	try {
    		
            // For a tested side, the result is true only when the requested side matches the
            // link's departure side and the height passes that side's threshold for its type.
            if (conn.tCheckW1) {
            	if (conn.typeW1) {
            		if (cob) {
            			if (conn.cobW1) {
            				if (ploc.getY() >= plugin.settings.bedrockceilingdepart) {
    							return true;
            				}
            			}
            		} else {
            			if (!conn.cobW1) {
            				if (ploc.getY() <= plugin.settings.bedrockbottomdepart) {
    							return true;
            				}
            			}
            		}
            	} else {
            		if (cob) {
            			if (conn.cobW1) {
            				if (ploc.getY() >= plugin.settings.airceilingdepart) {
    							return true;
            				}
            			}
            		} else {
            			if (!conn.cobW1) {
            				if (ploc.getY() <= plugin.settings.airbottomdepart) {
    							return true;
            				}
            			}
            		}
            	}
            }else{
        		Location loc;
        		int h;
                // An untested side is probed at Y 127 for a ceiling or Y 0 for a bottom, in the
                // player's column and two diagonal columns 2 away; the code treats id 7 in any of
                // them as bedrock, as its log line says.
                if (cob) {
            		h = 127;
                } else {
            		h = 0;
                }
				loc = new Location(ploc.getWorld(), ploc.getX(), h,ploc.getZ());
				int id1 = loc.getWorld().getBlockTypeIdAt(loc);
				loc = new Location(ploc.getWorld(), ploc.getX()-2, h,ploc.getZ() + 2);
				int id2 = loc.getWorld().getBlockTypeIdAt(loc);
				loc = new Location(ploc.getWorld(), ploc.getX()+2, h,ploc.getZ() - 2);
				int id3 = loc.getWorld().getBlockTypeIdAt(loc);
				if (id1 == 7 || id2 == 7 || id3 == 7) {
					
					if (conn.cobW1) {
    		        	plugin.log.info("[cbtp]: setting the type of " + conn.world1 + "(ceiling)" + " to bedrock");
					} else {
    		        	plugin.log.info("[cbtp]: setting the type of " + conn.world1 + "(bottom)" + " to bedrock");
					}
			        plugin.connections.setTypeToBr(conn.world1,cob);
				}else{
					if (conn.cobW1) {
    		        	plugin.log.info("[cbtp]: setting the type of " + loc.getWorld().getName() + "(ceiling)" + " to air");
					} else {
    		        	plugin.log.info("[cbtp]: setting the type of " + loc.getWorld().getName() + "(bottom)" + " to air");
					}
    		        plugin.connections.setTypeToAir(conn.world1,cob,true,plugin);
				}
            }
            // Either way this call returns false; the type is stored in the connections array,
            // which later getConnections calls read.
            return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
    }
}
