/*
 * Tests the program views: the Glance grid, the switcher to the Session and Location lists, the
 * room filter dialog, and whether a resume redraws. Each test loads the program first. List
 * contents are read by building every row through the adapter and collecting its texts, so rows
 * off screen count too. The selected rooms in SessionCache drive all three views: the filter
 * writes them, and each view reads them when it is created or resumed.
 */
package com.test.conf.activity.agenda;

import static com.test.conf.activity.agenda.AgendaTestTool.started;
import static com.test.conf.activity.agenda.AgendaTestTool.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.ShadowViewToast;
import com.test.conf.data.SessionCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The program views: Glance, the switcher to Session and Location, the room filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public class AgendaViewsTest {
	@Before
	public void setUp() {
		AgendaTestTool.loadProgram();
	}

	/**
	 * getView is given no recycled view, so each row is built fresh. The texts of all rows are
	 * joined in list order.
	 */
	private static ArrayList<String> listTexts(ListView listView) {
		ArrayList<String> texts = new ArrayList<String>();
		ListAdapter adapter = listView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.addAll(texts(adapter.getView(i, null, listView)));
		}
		return texts;
	}

	@Test
	public void glanceShowsTheProgramByDayAndRoomAndACellOpensItsSession() {
		AgendaGlanceActivity glance = Robolectric.buildActivity(AgendaGlanceActivity.class).setup().get();
		// Each header is date, newline, room. There are five because no session on the 15th is in
		// Room 101.
		assertEquals(Arrays.asList("2027-01-14\nHall A", "2027-01-14\nRoom 101", "2027-01-14\nRoom 202", "2027-01-15\nHall A", "2027-01-15\nRoom 202"),
				texts(glance.findViewById(R.id.relativeLayoutDayRoom)));
		ViewGroup content = (ViewGroup) glance.findViewById(R.id.relativeLayoutContent);
		assertEquals(Arrays.asList("Opening and keynote", "Wireless networks", "Indoor positioning", "Mobile systems", "Closing panel", "Human-computer interaction"),
				texts(content));
		// Child 1 of the grid is "Wireless networks", which opens session 2.
		content.getChildAt(1).performClick();
		assertEquals(2, started(glance, ASessionOrItemActivity.class).getLongExtra(ASessionOrItemActivity.KEY_SID, 0));
	}

	@Test
	public void theSwitcherOpensTheSessionAndLocationViews() {
		AgendaGlanceActivity glance = Robolectric.buildActivity(AgendaGlanceActivity.class).setup().get();
		// The switcher is the first child of the title centre: 0 Glance, 1 Session, 2 Location.
		// Clicking the selected Glance entry starts nothing.
		ViewGroup switcher = (ViewGroup) ((ViewGroup) glance.findViewById(R.id.linearLayoutTitleCenter)).getChildAt(0);
		assertTrue(switcher.getChildAt(0).isSelected());
		switcher.getChildAt(0).performClick();
		assertEquals(null, shadowOf(glance).getNextStartedActivity());
		switcher.getChildAt(1).performClick();
		started(glance, AgendaSessionActivity.class);
		switcher.getChildAt(2).performClick();
		started(glance, AgendaLocationActivity.class);

		AgendaSessionActivity session = Robolectric.buildActivity(AgendaSessionActivity.class).setup().get();
		ArrayList<String> rows = listTexts((ListView) session.findViewById(R.id.listView));
		// The session list opens with a time-range row, then each session's title, room and
		// fields, then its items.
		assertEquals(Arrays.asList("2027-01-14 09:00 - 10:30", "Opening and keynote", "Hall A", "Speaker", "A. Speaker",
				"Keynote: guides in your pocket", "A. Speaker", "2027-01-14 11:00 - 12:30", "Concurrent Session 1", "Wireless networks", "Room 101", "Chair", "B. Chair"),
				rows.subList(0, 13));
		assertTrue(rows.contains("Mobile systems") && rows.contains("Closing panel"));

		AgendaLocationActivity location = Robolectric.buildActivity(AgendaLocationActivity.class).setup().get();
		TextView room = (TextView) location.findViewById(R.id.textViewRoom);
		ListView list = (ListView) location.findViewById(R.id.listView);
		assertEquals("Hall A", room.getText().toString());
		assertEquals(Arrays.asList("2027-01-14", "09:00", "Opening and keynote", "2027-01-15", "16:00", "Closing panel"), listTexts(list));
		location.findViewById(R.id.imageViewArrowRight).performClick();
		assertEquals("Room 101", room.getText().toString());
		// From Room 101, the first left goes back to Hall A and the second wraps round to the last
		// room, Room 202.
		location.findViewById(R.id.imageViewArrowLeft).performClick();
		location.findViewById(R.id.imageViewArrowLeft).performClick();
		assertEquals("Room 202", room.getText().toString());
		View row = list.getAdapter().getView(1, null, list);
		// Row 1 in Room 202 is session 3.
		list.performItemClick(row, 1, 1);
		assertEquals(3, started(location, ASessionOrItemActivity.class).getLongExtra(ASessionOrItemActivity.KEY_SID, 0));
	}

	@Test
	public void theRoomFilterRedrawsEachViewWithTheOtherRoomsOnly() {
		// The first view on the left of the title bar opens the room filter.
		AgendaGlanceActivity glance = Robolectric.buildActivity(AgendaGlanceActivity.class).setup().get();
		((ViewGroup) glance.findViewById(R.id.linearLayoutTitleLeft)).getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup rooms = (ViewGroup) dialog.findViewById(R.id.listViewMain);
		// Every room starts selected. Clicking the mark on Room 101's row deselects it.
		for (int i = 0; i < rooms.getChildCount(); i++) {
			View row = rooms.getChildAt(i);
			if (texts(row).contains("Room 101")) {
				assertTrue(row.findViewById(R.id.imageViewMain).isSelected());
				row.findViewById(R.id.imageViewMain).performClick();
			}
		}
		// OK closes the dialog and redraws Glance without Room 101's column and cells.
		dialog.findViewById(R.id.buttonOk).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("2027-01-14\nHall A", "2027-01-14\nRoom 202", "2027-01-15\nHall A", "2027-01-15\nRoom 202"),
				texts(glance.findViewById(R.id.relativeLayoutDayRoom)));
		assertEquals(Arrays.asList("Opening and keynote", "Mobile systems", "Closing panel", "Human-computer interaction"),
				texts(glance.findViewById(R.id.relativeLayoutContent)));

		ArrayList<String> sessionRows = listTexts((ListView) Robolectric.buildActivity(AgendaSessionActivity.class).setup().get().findViewById(R.id.listView));
		assertTrue(sessionRows.contains("Mobile systems"));
		assertFalse(sessionRows.contains("Room 101") || sessionRows.contains("Wireless networks") || sessionRows.contains("Concurrent Session 1"));
		AgendaLocationActivity location = Robolectric.buildActivity(AgendaLocationActivity.class).setup().get();
		// The filter also applies to the Location view: one step right from Hall A skips Room 101
		// and lands on Room 202.
		location.findViewById(R.id.imageViewArrowRight).performClick();
		assertEquals("Room 202", ((TextView) location.findViewById(R.id.textViewRoom)).getText().toString());
	}

	/**
	 * checkRoomIsSame: a resume redraws only when the selected rooms are other rooms, in any order.
	 */
	@Test
	public void aResumeRedrawsOnlyWhenTheSelectedRoomsChanged() {
		ActivityController<AgendaGlanceActivity> controller = Robolectric.buildActivity(AgendaGlanceActivity.class).setup();
		ViewGroup content = (ViewGroup) controller.get().findViewById(R.id.relativeLayoutContent);
		View first = content.getChildAt(0);
		// The same three rooms in another order count as unchanged, so the resume keeps the same
		// cell views.
		SessionCache.setSelectedSessionRooms(new ArrayList<String>(Arrays.asList("Room 202", "Room 101", "Hall A")));
		controller.pause().resume();
		assertSame(first, content.getChildAt(0));
		// An unknown room matches no session, and Hall A is now left out, so the resume rebuilds
		// the cells.
		SessionCache.setSelectedSessionRooms(new ArrayList<String>(Arrays.asList("Room 101", "Room 202", "Nowhere")));
		controller.pause().resume();
		assertNotSame(first, content.getChildAt(0));
		assertEquals(Arrays.asList("Wireless networks", "Indoor positioning", "Mobile systems", "Human-computer interaction"), texts(content));
	}
}
