/*
 * Tests the session and item screen of ASessionOrItemActivity. They reach it from the session
 * list, from the Location view and from intents built by hand, and they check subscribing through
 * its alert-time dialog. Every test first loads the server's program into a fresh database with
 * AgendaTestTool.loadProgram. A screen-to-screen step uses started to take the intent the previous
 * screen launched and open to build the next screen from it. Stored subscriptions are read back
 * through DBCall and UserSubscribe.isSessionSubsribed.
 */
package com.test.conf.activity.agenda;

import static com.test.conf.activity.agenda.AgendaTestTool.started;
import static com.test.conf.activity.agenda.AgendaTestTool.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.ShadowViewToast;
import com.test.conf.data.AccountManager;
import com.test.conf.db.data.UserSubscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The session and item screens, and subscribing with the alert time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public class ASessionOrItemActivityTest {
	@Before
	public void setUp() {
		AgendaTestTool.loadProgram();
	}

	/**
	 * setup runs the whole create-start-resume cycle, so the returned screen has already filled
	 * its views from the intent's ids.
	 */
	private static ASessionOrItemActivity open(Intent intent) {
		return Robolectric.buildActivity(ASessionOrItemActivity.class, intent).setup().get();
	}

	/**
	 * Casts the view with that id to TextView and returns its text as a String.
	 */
	private static String text(ASessionOrItemActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aSessionRowOpensItsScreenWithFieldsAndItemsAndAnItemOpensItsOwn() {
		AgendaSessionActivity program = Robolectric.buildActivity(AgendaSessionActivity.class).setup().get();
		ListView list = (ListView) program.findViewById(R.id.listView);
		// Clicking row 2 of the session list opens "Wireless networks", as the assertions below
		// show. The row view, position and id are all passed so that the list's item-click
		// listener fires.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		ASessionOrItemActivity session = open(started(program, ASessionOrItemActivity.class));
		assertEquals(session.getString(R.string.title_a_session), session.getTitle().toString());
		assertEquals("Wireless networks", text(session, R.id.textViewTitle));
		assertEquals("Room 101", text(session, R.id.textViewRoom));
		assertEquals("2027-01-14 11:00", text(session, R.id.textViewStartTime));
		assertEquals("2027-01-14 12:30", text(session, R.id.textViewEndTime));
		// Each field is shown as a label followed by its value, in order.
		assertEquals(Arrays.asList("Chair", "B. Chair", "Description", "Three papers on wireless links."), texts(session.findViewById(R.id.linearLayoutForListViewFields)));
		assertEquals("Papers on wireless networks", text(session, R.id.textViewDescription));
		ViewGroup items = (ViewGroup) session.findViewById(R.id.linearLayoutForListViewItems);
		assertEquals(Arrays.asList("Fast handover in campus wifi", "Measuring link quality", "Mesh networks for events"), texts(items));
		// On a session screen the session bar stays hidden; an item screen uses it to link back to
		// its session.
		assertEquals(View.GONE, session.findViewById(R.id.relativeLayoutSessionBar).getVisibility());

		// The second item, "Measuring link quality", carries item id 2 in KEY_IID.
		items.getChildAt(1).performClick();
		Intent intent = started(session, ASessionOrItemActivity.class);
		assertEquals(2, intent.getIntExtra(ASessionOrItemActivity.KEY_IID, -1));
		ASessionOrItemActivity item = open(intent);
		assertEquals(item.getString(R.string.title_an_item), item.getTitle().toString());
		assertEquals("Measuring link quality", text(item, R.id.textViewTitle));
		assertEquals("Wireless networks", text(item, R.id.textViewSessionBar));
		assertEquals(Arrays.asList("Authors", "I. Author", "Abstract", "Link quality abstract."), texts(item.findViewById(R.id.linearLayoutForListViewFields)));
		// An item screen hides the list of items and shows its session's title in the bar instead.
		assertEquals(View.GONE, item.findViewById(R.id.linearLayoutItems).getVisibility());
		item.findViewById(R.id.relativeLayoutSessionBar).performClick();
		assertEquals(2, started(item, ASessionOrItemActivity.class).getLongExtra(ASessionOrItemActivity.KEY_SID, 0));

		// Session id 99 is not in the loaded program, so the screen shows the invalid_session
		// toast.
		open(new Intent().putExtra(ASessionOrItemActivity.KEY_SID, 99L));
		assertEquals(session.getString(R.string.invalid_session), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The check box of a session in the Location view.
	 */
	@Test
	public void subscribingAsksForTheAlertTimeAndStoresItAndUnsubscribingRemovesIt() {
		AgendaLocationActivity location = Robolectric.buildActivity(AgendaLocationActivity.class).setup().get();
		ListView list = (ListView) location.findViewById(R.id.listView);
		// Row 1 of the Location view, which opens on Hall A, is session 1. The date header takes
		// row 0.
		CheckBox check = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.imageViewCheck);

		// The first click only opens the alert-time dialog; nothing is stored until the dialog is
		// answered.
		check.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Closing the dialog cancels it. idle runs the posted work that unchecks the box, and no
		// subscription is stored.
		dialog.findViewById(R.id.imageViewClose).performClick();
		AgendaTestTool.idle();
		assertFalse(check.isChecked());
		assertNull(UserSubscribe.isSessionSubsribed(DBCall.getUserSubscribeBySid(1), 1));

		check.performClick();
		dialog = ShadowDialog.getLatestDialog();
		// OK with the dialog's default stores an alert time equal to the session's start time and
		// checks the box.
		dialog.findViewById(R.id.buttonOk).performClick();
		assertTrue(check.isChecked());
		assertEquals(location.getString(R.string.a_session_subsribe_success), ShadowToast.getTextOfLatestToast());
		UserSubscribe us = UserSubscribe.isSessionSubsribed(DBCall.getUserSubscribeBySid(1), 1);
		assertNotNull(us);
		assertEquals(DBCall.getSession(1).starttime.getTime(), us.alerttime.getTime());
		// a row drawn again shows it too
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.imageViewCheck)).isChecked());
		// The session screen reads the same record. With the UTC zone set by loadProgram, its
		// alert time reads 09:00, the start of session 1.
		ASessionOrItemActivity session = open(new Intent().putExtra(ASessionOrItemActivity.KEY_SID, 1L));
		assertTrue(((CheckBox) session.findViewById(R.id.checkBoxAdd)).isChecked());
		assertEquals("2027-01-14 09:00", text(session, R.id.textViewAlertTime));

		// Clicking a checked box unsubscribes at once: no dialog is answered before the box is
		// unchecked and the record is gone.
		check.performClick();
		assertFalse(check.isChecked());
		assertEquals(location.getString(R.string.a_session_unsubsribe_success), ShadowToast.getTextOfLatestToast());
		assertNull(UserSubscribe.isSessionSubsribed(DBCall.getUserSubscribeBySid(1), 1));
	}

	/**
	 * Two boxes clicked before the first alert time is chosen: each answer subscribes its own row.
	 */
	@Test
	public void twoBoxesClickedOneAfterTheOtherAreBothSubscribed() {
		AgendaLocationActivity location = Robolectric.buildActivity(AgendaLocationActivity.class).setup().get();
		ListView list = (ListView) location.findViewById(R.id.listView);
		// Rows 1 and 3 of Hall A are two different sessions, because rows 0 and 2 are date
		// headers. Both dialogs are open before either is answered.
		list.getAdapter().getView(1, null, list).findViewById(R.id.imageViewCheck).performClick();
		Dialog first = ShadowDialog.getLatestDialog();
		list.getAdapter().getView(3, null, list).findViewById(R.id.imageViewCheck).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		// The answers come in the order the boxes were clicked. Each must subscribe the row that
		// opened its dialog, not the row clicked last.
		first.findViewById(R.id.buttonOk).performClick();
		second.findViewById(R.id.buttonOk).performClick();
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.imageViewCheck)).isChecked());
		assertTrue(((CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.imageViewCheck)).isChecked());
	}

	/**
	 * A box put back after a cancelled alert time, or set for the session its row now shows, asks
	 * nothing.
	 */
	@Test
	public void aBoxSetByTheListAsksNothing() {
		// Session 6 is subscribed before the screen is built, so row 3 is drawn already checked.
		DBCall.subscribe(6, -1, AccountManager.getToken(), 0);
		AgendaLocationActivity location = Robolectric.buildActivity(AgendaLocationActivity.class).setup().get();
		ListView list = (ListView) location.findViewById(R.id.listView);
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.imageViewCheck).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.imageViewClose).performClick();
		AgendaTestTool.idle();
		// Passing row as the recycled view redraws it for position 3. Checking the box for the
		// stored subscription must open no second dialog and show no toast.
		assertTrue(((CheckBox) list.getAdapter().getView(3, row, list).findViewById(R.id.imageViewCheck)).isChecked());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/**
	 * A row of the Location view opens the session screen; what is subscribed there shows on return.
	 */
	@Test
	public void theLocationViewShowsOnReturnWhatTheSessionScreenSubscribed() {
		ActivityController<AgendaLocationActivity> controller = Robolectric.buildActivity(AgendaLocationActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.listView);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ASessionOrItemActivity session = open(started(controller.get(), ASessionOrItemActivity.class));
		// This subscribes on the session screen, not in the list.
		session.findViewById(R.id.checkBoxAdd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
		// Pausing and resuming the Location view stands for coming back to it, and its rows are
		// redrawn from the database.
		controller.pause().resume();
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.imageViewCheck)).isChecked());
	}
}
