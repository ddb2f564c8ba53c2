/*
 * Tests DBCall's venue queries against a copied database seeded with two buildings, two floor
 * plans, one position and three rooms, one of which names a building that is never inserted. Rows
 * go in an order unlike the one the queries return, so each check shows that the sorting and
 * joining come from the query. The last test writes insert scripts under a comma-decimal locale
 * and reads the fractional numbers back.
 */
package com.test.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.test.conf.db.ConfSqlAdapterBaseClass;
import com.test.conf.db.DBTestTool;
import com.test.conf.db.data.Building;
import com.test.conf.db.data.BuildingOrPositionOrRoom;
import com.test.conf.db.data.FloorPlan;
import com.test.conf.db.data.Position;
import com.test.conf.db.data.Room;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Buildings, floor plans, positions and rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class DBCallVenueTest {
	@Before
	public void setUp() throws Exception {
		DBTestTool.copyDB();
		// rooms and positions first, so table order differs from the search order
		DBTestTool.insert("Room", room(11, "Hall 3", 1, 21), room(12, "Lab", 2, 22), room(13, "Nowhere", 9, 23));
		// Only position 21 exists, on floor plan 31, so Hall 3 is the only room with a position;
		// the pids 22 and 23 of the other rooms match nothing.
		Position position = new Position();
		position.pid = 21;
		position.fpid = 31;
		position.name = "Hall entrance";
		DBTestTool.insert("Position", position);
		// Floor plan 32 goes in before 31 but has the higher orderid, so a query sorted by orderid
		// puts 31 first.
		DBTestTool.insert("FloorPlan", floorPlan(32, 2), floorPlan(31, 1));
		DBTestTool.insert("Building", building(1, "Main Hall"), building(2, "Annex"));
	}

	/**
	 * Builds a Room row; bid links it to a Building and pid to a Position.
	 */
	static Room room(long rid, String name, long bid, long pid) {
		Room r = new Room();
		r.rid = rid;
		r.room = name;
		r.bid = bid;
		r.pid = pid;
		return r;
	}

	/**
	 * Every floor plan is put in building 1; only fpid and orderid vary.
	 */
	static FloorPlan floorPlan(long fpid, int orderid) {
		FloorPlan fp = new FloorPlan();
		fp.fpid = fpid;
		fp.bid = 1;
		fp.orderid = orderid;
		return fp;
	}

	static Building building(long bid, String name) {
		Building b = new Building();
		b.bid = bid;
		b.name = name;
		return b;
	}

	@Test
	public void allBuildingsComeWithTheirRooms() {
		// The first building holds Hall 3 and the second holds Lab, matching their bids 1 and 2.
		ArrayList<Building> buildings = DBCall.getAllBuildings();
		assertEquals(2, buildings.size());
		assertEquals("Hall 3", buildings.get(0).rooms.get(0).room);
		assertEquals(1, buildings.get(0).rooms.size());
		assertEquals("Lab", buildings.get(1).rooms.get(0).room);
		// a room of no listed building is dropped
		assertEquals(1, buildings.get(1).rooms.size());
	}

	@Test
	public void searchGivesBuildingsThenPositionsThenRooms() {
		// Lowercase "hall" matches Main Hall (building, type 0), Hall entrance (position, type 1)
		// and Hall 3 (room, type 2), so the match ignores case and the types come out as 0, 1, 2.
		ArrayList<BuildingOrPositionOrRoom> found = DBCall.searchBuildingOrRoom("hall");
		assertEquals(3, found.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(i, found.get(i).getType());
		}
		assertEquals("Main Hall", found.get(0).getName());
		assertEquals(0, DBCall.searchBuildingOrRoom("none of these").size());
	}

	@Test
	public void aRoomComesWithItsPositionFloorPlanAndBuilding() {
		Room room = DBCall.getRoomInfo("Hall 3", true, true, true);
		assertEquals(21, room.position.pid);
		assertEquals(31, room.floorPlan.fpid);
		assertEquals("Main Hall", room.building.name);
		assertEquals("Hall 3", DBCall.getPosition(21).room.room);
		// Lab's pid 22 has no Position row, so its position stays null even when it is asked for.
		assertNull(DBCall.getRoomInfo("Lab", true, true, true).position);
		// floor plans in orderid order
		assertEquals(31, DBCall.getFloorPlansInBuilding(1).get(0).fpid);
	}

	@Test
	public void theInsertScriptsKeepFractionalCoordinatesInACommaDecimalLocale() {
		// The default locale is saved and restored in finally, so other tests keep their
		// formatting even if a toSql call throws.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		final String[] sqls;
		try {
			// Under Locale.GERMANY a locale-formatted 116.5 would print as 116,5; the reads below
			// show that each fraction survives intact.
			sqls = new String[] {Building.toSql(3, 4, "Library", null, null, null, 116.5, 39.25, null, null, null, null),
					FloorPlan.toSql(33, 3, null, "Top floor", 3, 0.5f), Position.toSql(24, 33, 12.5, 7.25, "Desk", 0)};
		} finally {
			Locale.setDefault(locale);
		}
		// The scripts run through safeOpeate's callback, which returns true so the assertion
		// passes once every statement has executed.
		assertTrue(ConfSqlAdapterBaseClass.safeOpeate(db -> {
			for (String sql : sqls) {
				db.execSQL(sql);
			}
			return true;
		}));
		// Passing true also loads the floor plan's building, which is how the building's lon and
		// lat are reached.
		FloorPlan floorPlan = DBCall.getFloorPlan(33, true);
		assertEquals(0.5f, floorPlan.distanceeachpixel, 0);
		assertEquals(116.5, floorPlan.building.lon, 0);
		assertEquals(39.25, floorPlan.building.lat, 0);
		assertEquals(12.5, DBCall.getPosition(24).x, 0);
		assertEquals(7.25, DBCall.getPosition(24).y, 0);
	}
}
