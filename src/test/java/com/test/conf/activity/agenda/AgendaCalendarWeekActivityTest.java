/*
 * Tests the calendar week screen. It checks how the week range is chosen from the static
 * AgendaCalendarBaseActivity.SELECTED_DATE, where a subscription's cell is placed, and how the
 * header and the cells follow the arrows, the Today and Conference buttons, and a resume. Each
 * test loads the program first. A date is set before setup or before a pause and resume, because
 * the screen reads it when it draws. The header reads "year-month-day ~ end": single-digit months
 * and days are not zero-padded, and the end drops whatever parts it shares with the start.
 */
package com.test.conf.activity.agenda;

import static com.test.conf.activity.agenda.AgendaTestTool.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.test.conf.App;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.ShadowViewToast;
import com.test.conf.data.AccountManager;
import com.test.conf.data.MyDate;
import com.test.conf.tool.ScreenResolutionTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public class AgendaCalendarWeekActivityTest {
	@Before
	public void setUp() {
		AgendaTestTool.loadProgram();
	}

	/**
	 * Returns the week-range text shown in the header.
	 */
	private static String shown(AgendaCalendarWeekActivity week) {
		return ((TextView) week.findViewById(R.id.textViewCurDate)).getText().toString();
	}

	@Test
	public void theLauncherOpensTheWeekWithTheSubscriptionOnItsDayAndHourAndItsCellOpensTheSessionThatUnsubscribes() {
		// Session 2 is subscribed with its alert at its start, so it appears as a cell in its
		// week.
		DBCall.subscribe(2, -1, AccountManager.getToken(), DBCall.getSession(2).starttime.getTime());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(App.CONTEXT, AgendaCalendarWeekActivity.class));
		// Exactly one activity answers the launcher intent aimed at this screen, so it is the
		// app's launcher entry.
		assertEquals(1, App.CONTEXT.getPackageManager().queryIntentActivities(launcher, 0).size());
		// 2027-01-14 is a Thursday, so its week runs from Sunday the 10th to Saturday the 16th.
		AgendaCalendarBaseActivity.SELECTED_DATE = new MyDate(2027, 1, 14);
		ActivityController<AgendaCalendarWeekActivity> controller = Robolectric.buildActivity(AgendaCalendarWeekActivity.class).setup();
		AgendaCalendarWeekActivity week = controller.get();
		assertEquals(week.getString(R.string.agenda_calendar_week), week.getTitle().toString());
		assertEquals("2027-1-10 ~ 16", shown(week));
		assertEquals("1", ((TextView) week.findViewById(R.id.textViewCount)).getText().toString());
		ViewGroup data = (ViewGroup) week.findViewById(R.id.relativeLayoutData);
		// The subscription's cell is the last child added to the data layout.
		TextView cell = (TextView) data.getChildAt(data.getChildCount() - 1);
		assertEquals("Wireless networks", cell.getText().toString());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cell.getLayoutParams();
		// Thursday is the fifth of seven day columns after the hour column; 11:00 is 660 minutes down
		float dayWidth = (ScreenResolutionTool.SCREEN_WIDTH - week.mTimeViewWidth) / 7f;
		// Sunday is column 0, so Thursday is 4 day-widths past the hour column. The int cast means
		// the margin must match this truncation exactly.
		assertEquals(week.mTimeViewWidth + (int) (4 * dayWidth), lp.leftMargin);
		assertEquals((int) (660 * week.mRowHeightForEachMinute), lp.topMargin);
		cell.performClick();
		Intent session = started(week, ASessionOrItemActivity.class);
		assertEquals(2, session.getLongExtra(ASessionOrItemActivity.KEY_SID, 0));

		// unsubscribed on the session screen, the cell is gone on return
		Robolectric.buildActivity(ASessionOrItemActivity.class, session).setup().get().findViewById(R.id.checkBoxAdd).performClick();
		// The resume redraws from the database: the old cell is removed, so it has no parent, and
		// the count drops to 0.
		controller.pause().resume();
		assertNull(cell.getParent());
		assertEquals("0", ((TextView) week.findViewById(R.id.textViewCount)).getText().toString());
	}

	@Test
	public void theArrowsTodayAndConferenceMoveWeeks() {
		// 2027-01-20 is a Wednesday, so its week is the 17th to the 23rd. Each arrow moves the
		// week by seven days.
		AgendaCalendarBaseActivity.SELECTED_DATE = new MyDate(2027, 1, 20);
		AgendaCalendarWeekActivity week = Robolectric.buildActivity(AgendaCalendarWeekActivity.class).setup().get();
		assertEquals("2027-1-17 ~ 23", shown(week));
		week.findViewById(R.id.imageViewRight).performClick();
		assertEquals("2027-1-24 ~ 30", shown(week));
		week.findViewById(R.id.imageViewLeft).performClick();
		week.findViewById(R.id.imageViewLeft).performClick();
		assertEquals("2027-1-10 ~ 16", shown(week));
		week.findViewById(R.id.buttonToday).performClick();
		Calendar sunday = Calendar.getInstance();
		// DAY_OF_WEEK is 1 for Sunday. On a Wednesday (4), for example, adding 1 − 4 = −3 days
		// reaches that week's Sunday. Only the start is compared, because the format of the end
		// varies.
		sunday.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - sunday.get(Calendar.DAY_OF_WEEK));
		assertTrue(shown(week).startsWith(sunday.get(Calendar.YEAR) + "-" + (sunday.get(Calendar.MONTH) + 1) + "-" + sunday.get(Calendar.DAY_OF_MONTH) + " ~ "));
		// The Conference button goes back to the program's week, 10 to 16 January 2027.
		week.findViewById(R.id.buttonConference).performClick();
		assertEquals("2027-1-10 ~ 16", shown(week));
	}

	/**
	 * The week of a date is its Sunday-to-Saturday row, across a month's and a year's end.
	 */
	@Test
	public void theWeekOfADateRunsAcrossAMonthAndAYear() {
		AgendaCalendarBaseActivity.SELECTED_DATE = new MyDate(2027, 1, 1);
		ActivityController<AgendaCalendarWeekActivity> controller = Robolectric.buildActivity(AgendaCalendarWeekActivity.class).setup();
		// 2027-01-01 is a Friday, so its week starts in 2026. Because the years differ, both ends
		// are written in full.
		assertEquals("2026-12-27 ~ 2027-1-2", shown(controller.get()));
		AgendaCalendarBaseActivity.SELECTED_DATE = new MyDate(2027, 2, 6);
		controller.pause().resume();
		// 2027-02-06 is a Saturday, so its week starts on 31 January. Within one year, the end
		// shows month and day.
		assertEquals("2027-1-31 ~ 2-6", shown(controller.get()));
		AgendaCalendarBaseActivity.SELECTED_DATE = new MyDate(2027, 3, 3);
		controller.pause().resume();
		assertEquals("2027-2-28 ~ 3-6", shown(controller.get()));
	}
}
