/*
 * Parses buildings, floor plans, positions and rooms from the response, then writes each list over
 * its table in one doRealDB run. onStoreDB hands the bean to BeanData.store and afterwards empties
 * VenueCache, so cached venue lookups built from the old tables are dropped. Parsing must come
 * first, since doRealDB only reads the four fields.
 */
package com.test.conf.api.all;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.test.conf.api.common.ResponseBean;
import com.test.conf.data.VenueCache;
import com.test.conf.db.DBTableBuilding;
import com.test.conf.db.DBTableFloorPlan;
import com.test.conf.db.DBTablePosition;
import com.test.conf.db.DBTableRoom;
import com.test.conf.db.data.Building;
import com.test.conf.db.data.FloorPlan;
import com.test.conf.db.data.Position;
import com.test.conf.db.data.Room;
import com.test.conf.db.interfaces.DBSafeOperateInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * data: buildings, floor plans, positions and rooms; each replaces its table. The wifi fingerprints
 * stay the ones collected on the phone.
 */
public class VenueBean extends ResponseBean implements DBSafeOperateInterface {
	public ArrayList<Building> buildings = null;
	public ArrayList<FloorPlan> floorPlans = null;
	public ArrayList<Position> positions = null;
	public ArrayList<Room> rooms = null;

	@Override
	public void initData() throws Exception {
		parseData(getDataObject());
	}

	void parseData(JSONObject data) throws JSONException {
		// Buildings are parsed by Building.parseSmart from the data object and key, while the
		// other three lists are parsed from their arrays.
		buildings = BeanData.group(data, "building", Building.parseSmart(data, "building"));
		floorPlans = BeanData.group(data, "floorplan", FloorPlan.parse(data.optJSONArray("floorplan")));
		positions = BeanData.group(data, "position", Position.parse(data.optJSONArray("position")));
		rooms = BeanData.group(data, "room", Room.parse(data.optJSONArray("room")));
	}

	@Override
	public boolean doRealDB(SQLiteDatabase db) {
		// Every replace runs even when an earlier one fails, because &= only folds the results;
		// the return is true only when all four succeed.
		boolean result = BeanData.replace(db, DBTableBuilding.TABLE_NAME, buildings);
		result &= BeanData.replace(db, DBTableFloorPlan.TABLE_NAME, floorPlans);
		result &= BeanData.replace(db, DBTablePosition.TABLE_NAME, positions);
		result &= BeanData.replace(db, DBTableRoom.TABLE_NAME, rooms);
		return result;
	}

	@Override
	public void onStoreDB(String apiPath, Bundle params) {
		BeanData.store(this);
		// The cache is cleared after the store call, so the next lookup reads the new tables.
		VenueCache.clearAllCache();
	}
}
