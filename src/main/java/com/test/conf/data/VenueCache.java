/*
 * Static cache of venue data read through DBCall. getAllBuildings loads the building list once and
 * fills two id maps from it, which getBuilding reads; only the most recent floor plan is held;
 * rooms, positions and floor plan lists go to the database on each call. clearAllCache drops
 * everything so the next call reloads.
 */
package com.test.conf.data;

import com.test.conf.DBCall;
import com.test.conf.db.data.Building;
import com.test.conf.db.data.FloorPlan;
import com.test.conf.db.data.Position;
import com.test.conf.db.data.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VenueCache {
    private static ArrayList<Building> mAllBuildings=null;
    private  static Map<Long, Building> mMapBuildings =null;
    private static Map<Long,Room> mMapRooms =null;

    /**
     * One-entry cache: asking for another fpid replaces it.
     */
    private static FloorPlan mLastFloorPlan=null;

    //indoor location
	private static WifiInfoCache  mWifiInfoCache=null;

    public static void clearAllCache() {
        mAllBuildings =null;
        mMapBuildings =null;
        mMapRooms =null;

        mLastFloorPlan=null;
        mWifiInfoCache=null;
    }

	public static WifiInfoCache getWifiInfoCache(){
		// Built lazily; if getWifiInfoCache returns null the field stays null and the next call
		// queries again.
		if(mWifiInfoCache==null) mWifiInfoCache=WifiInfoCache.getWifiInfoCache();
		return mWifiInfoCache;
	}

    public static ArrayList<Building> getAllBuildings() {
        // A null result from DBCall leaves the cache empty, so the next call retries the load; the
        // maps are built only from a non-null list.
        if (mAllBuildings == null) {
            mAllBuildings = DBCall.getAllBuildings();

            // Build bid->Building map
            if (mAllBuildings != null) {
                int buildingSize = mAllBuildings.size();
                mMapBuildings = new HashMap<Long, Building>(buildingSize);
                // Sized for about three rooms per building; a repeated id overwrites the earlier
                // entry in either map.
                mMapRooms = new HashMap<Long, Room>(buildingSize * 3);

                for(Building b:mAllBuildings){
                    if(b!=null){
                        mMapBuildings.put(b.bid,b);

                        ArrayList<Room> rooms = b.rooms;
                        if(rooms != null) {
                            for(Room room:rooms){
                                if(room != null){
                                    mMapRooms.put(room.rid, room);
                                }
                            }
                        }
                    }
                }
            }
        }
        return mAllBuildings;
    }

    public static Building getBuilding(long bid){
        // Called for its side effect of loading the building map first.
        getAllBuildings();
        return mMapBuildings ==null? null: mMapBuildings.get(bid);
    }

    public static FloorPlan getFloorPlan(long fpid){
        if(mLastFloorPlan==null||mLastFloorPlan.fpid!=fpid){
            mLastFloorPlan= DBCall.getFloorPlan(fpid, true);
        }

        return mLastFloorPlan;
    }
    public static Room getRoom(long rid){
        return DBCall.getRoom(rid);
    }
    public static Position getPosition(long pid){
        return DBCall.getPosition(pid);
    }

    public static ArrayList<FloorPlan> getAllFloorPlansInBuilding(long bid) {
        return DBCall.getFloorPlansInBuilding(bid);
    }

    /**
     * Returns the floor plan's positions with each room-type position linked to its Room: those
     * positions are indexed by pid, then each room of building bid looks up its own pid there.
     * Positions of other types come back untouched.
     */
    public static ArrayList<Position> getAllPositionsInFloorPlan(long bid,long fpid){
        ArrayList<Position> positions = DBCall.getAllPositionsInFloorPlan(fpid);
        if(positions!=null){
            HashMap<Long,Position> mapPositions=new HashMap<Long,Position>(positions.size());
            for(Position position:positions){
                // type 1: position of a room
                if(position!=null&&position.type==Position.TYPE_ROOM){
                    mapPositions.put(position.pid,position);
                }
            }
            Building building=VenueCache.getBuilding(bid);
            if(building!=null&&building.rooms!=null){
                for(Room room:building.rooms){
                    Position position=mapPositions.get(room.pid);
                    if(position!=null){
                        position.room=room;
                    }
                }
            }

            return positions;
        }else{
            return null;
        }
    }




}
