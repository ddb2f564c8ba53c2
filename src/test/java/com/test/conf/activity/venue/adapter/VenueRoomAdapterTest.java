/*
 * Checks that VenueRoomAdapter shows the building as its first row and then one row per room, and
 * that a single recycled row view is rewritten for each position it is given. The row's ViewCache,
 * read from the view tag, shows what the row currently holds.
 */
package com.test.conf.activity.venue.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.test.conf.db.data.Building;
import com.test.conf.db.data.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VenueRoomAdapterTest {
	@Test
	public void rowZeroIsTheBuildingAndEachLaterRowOneOfItsRooms() {
		VenueRoomAdapter adapter = new VenueRoomAdapter();
		// An adapter with no data has no rows. Once any building is set, even one with no room
		// list, it has the single building row.
		assertEquals(0, adapter.getCount());
		Building building = new Building();
		adapter.setData(building);
		assertEquals(1, adapter.getCount());

		Room hall = new Room();
		hall.room = "Hall A";
		building.rooms = new ArrayList<Room>();
		building.rooms.add(hall);
		building.rooms.add(new Room());
		adapter.setData(building);
		// Two rooms plus the building row give 3 rows. Item 0 is null because the building row has
		// no item behind it.
		assertEquals(3, adapter.getCount());
		assertNull(adapter.getItem(0));
		assertSame(hall, adapter.getItem(1));

		// A null convertView makes the adapter build a new row, and the ViewCache used below comes
		// from that row's tag.
		View row = adapter.getView(0, null, null);
		VenueRoomAdapter.ViewCache vc = (VenueRoomAdapter.ViewCache) row.getTag();
		assertSame(building, vc.building);
		assertEquals(View.GONE, vc.textViewTitle.getVisibility());
		assertEquals("Detail", vc.textViewContent.getText().toString());

		// the recycled row now shows the room, and forgets the building
		adapter.getView(1, row, null);
		assertSame(hall, vc.room);
		assertNull(vc.building);
		assertEquals(View.VISIBLE, vc.textViewTitle.getVisibility());
		assertEquals("Room", vc.textViewTitle.getText().toString());
		assertEquals("Hall A", vc.textViewContent.getText().toString());
		// The second room never had its name set, so the row shows the literal text null.
		adapter.getView(2, row, null);
		assertEquals("null", vc.textViewContent.getText().toString());
	}
}
