/*
 * Follows a search from the floor plan. The search button opens the search screen, and a name
 * fragment finds both Room 101's position and the room itself. Choosing the room sends a CLEAR_TOP
 * intent that brings the open floor plan to that room's floor.
 */
package com.test.conf.activity.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.ShadowViewToast;
import com.test.conf.activity.ServedTestBase;
import com.test.conf.activity.agenda.AgendaTestTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public class SearchBuildingOrRoomActivityTest {
	@Test
	public void aRoomFoundByPartOfItsNameOpensTheOpenFloorPlanOnIt() {
		AgendaTestTool.loadProgram();
		FloorPlanActivity floorPlan = Robolectric.buildActivity(FloorPlanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FloorPlanActivity.class)).setup().get();
		floorPlan.findViewById(R.id.imageViewSearch).performClick();
		Intent intent = shadowOf(floorPlan).getNextStartedActivity();
		assertEquals(SearchBuildingOrRoomActivity.class.getName(), intent.getComponent().getClassName());

		SearchBuildingOrRoomActivity search = Robolectric.buildActivity(SearchBuildingOrRoomActivity.class, intent).setup().get();
		((EditText) search.findViewById(R.id.editTextSearch)).setText("om 10");
		search.findViewById(R.id.imageViewSearch).performClick();
		final ListView list = (ListView) search.findViewById(R.id.listView);
		// The results arrive later, so the list is polled until it has rows.
		ServedTestBase.waitFor(() -> list.getAdapter().getCount() > 0);
		// the room's position, then the room
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewName);
			assertEquals("Room 101", name.getText().toString());
		}

		// Item 1 is the room, which opens the floor plan with rid 2 rather than a position id.
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(FloorPlanActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getLongExtra("rid", -1));
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// the floor plan left below comes back showing the room's floor
		floorPlan.onNewIntent(open);
		// Robolectric only records started intents, so the test delivers this one to the waiting
		// floor plan itself.
		assertEquals("First floor", floorPlan.mCurrentFloorPlan.name);
	}
}
