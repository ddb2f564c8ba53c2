/*
 * Walks the building and room screens built from the program that AgendaTestTool loads. Building 1
 * shows its info rows and room list, and the room buttons open the floor plan, map and room
 * screens. The room screen shows its own info, its parent building and a QR code. Each screen is
 * built from the intent the previous one recorded, so the navigation is followed without a device.
 */
package com.test.conf.activity.venue;

import static com.test.conf.activity.venue.VenueTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.ShadowViewToast;
import com.test.conf.activity.ServedTestBase;
import com.test.conf.activity.agenda.AgendaTestTool;
import com.test.conf.tool.ConfActivityTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public class BuildingOrRoomActivityTest {
	/**
	 * Reads one text from the index-th child of a layout used as a list; its children are added
	 * directly, so getChildAt counts rows and dividers alike.
	 */
	static String row(BuildingOrRoomActivity activity, int listId, int index, int textId) {
		ViewGroup list = (ViewGroup) activity.findViewById(listId);
		return ((TextView) list.getChildAt(index).findViewById(textId)).getText().toString();
	}

	@Test
	public void theBuildingShowsItsInfoRowsAndRoomsAndARoomOpensOnItsFloorPlan() {
		AgendaTestTool.loadProgram();
		// A bare Activity only serves as the caller of switchToBuildingActivity, so the intent it
		// records can start the building screen.
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		ConfActivityTool.switchToBuildingActivity(1, start);
		Intent intent = shadowOf(start).getNextStartedActivity();
		BuildingOrRoomActivity building = Robolectric.buildActivity(BuildingOrRoomActivity.class, intent).setup().get();
		assertEquals("Main Hall", text(building, R.id.textViewName));
		ViewGroup infos = (ViewGroup) building.findViewById(R.id.listViewInfor);
		// The building has four info rows; row 0 is the address and row 2 the web link.
		assertEquals(4, infos.getChildCount());
		assertEquals("1 Example Road", row(building, R.id.listViewInfor, 0, R.id.textViewInfo));
		assertEquals("http://conference-server.example/main-hall", row(building, R.id.listViewInfor, 2, R.id.textViewInfo));
		assertEquals("Rooms", text(building, R.id.textViewItemsTitle));
		// rows and dividers alternate
		assertEquals("Hall A", row(building, R.id.listViewItems, 0, R.id.textViewContent));
		assertEquals("Room 101", row(building, R.id.listViewItems, 2, R.id.textViewContent));
		// The QR code is hidden on the building screen, unlike on the room screen below.
		assertEquals(View.GONE, building.findViewById(R.id.imageViewQR).getVisibility());

		ViewGroup rooms = (ViewGroup) building.findViewById(R.id.listViewItems);
		// Child 2 is Room 101, since child 1 is a divider; its map button opens the floor plan
		// with rid 2.
		rooms.getChildAt(2).findViewById(R.id.buttoViewOnMap).performClick();
		Intent floorPlan = shadowOf(building).getNextStartedActivity();
		assertEquals(FloorPlanActivity.class.getName(), floorPlan.getComponent().getClassName());
		assertEquals(2, floorPlan.getLongExtra("rid", -1));
		building.findViewById(R.id.buttonMap).performClick();
		Intent map = shadowOf(building).getNextStartedActivity();
		assertEquals(GoogleMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getLongExtra(GoogleMapActivity.KEY_BID, -1));

		// The detail button of the same row opens the same activity class, now for the room.
		rooms.getChildAt(2).findViewById(R.id.buttonDetail).performClick();
		final BuildingOrRoomActivity room = Robolectric.buildActivity(BuildingOrRoomActivity.class,
				shadowOf(building).getNextStartedActivity()).setup().get();
		assertEquals("Room 101", text(room, R.id.textViewName));
		assertEquals("Main Hall, first floor", row(room, R.id.listViewInfor, 0, R.id.textViewInfo));
		assertEquals("Main Hall", row(room, R.id.listViewItems, 0, R.id.textViewContent));
		ImageView qr = (ImageView) room.findViewById(R.id.imageViewQR);
		// The QR image is filled in later, so the test polls until it is shown and has a drawable.
		ServedTestBase.waitFor(() -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() != null);
	}
}
