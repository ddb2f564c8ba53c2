/*
 * Draws a timetable grid of the selected rooms' sessions in three absolutely positioned layouts: a
 * day/room header, an hour column and the session area. Each rebuild clears all three and takes
 * the time span from the sessions. It rounds that span out to whole hours, then places one column
 * per day-and-room pair, with each session at a pixel offset from the first hour. Sizes are
 * converted from dp to pixels once in onCreate, and a minute's height is the single factor that
 * maps times to pixels. Scrolling the session area is copied to the header sideways and to the
 * hour column up and down.
 */
package com.test.conf.activity.agenda;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.test.conf.R;
import com.test.conf.data.SessionCache;
import com.test.conf.data.SessionsOnDay;
import com.test.conf.data.SessionsOnDayRoom;
import com.test.conf.data.TimeDuration;
import com.test.conf.db.data.Session;
import com.test.conf.tool.ConfActivityTool;
import com.test.conf.tool.ControlGenTool;
import com.test.conf.tool.DensityTool;
import com.test.conf.tool.TimeTool;

import java.util.ArrayList;

/**
 * The program at a glance: one column per day and selected room, the sessions placed by their
 * time of day. The day/room row scrolls sideways with the sessions, the hours up and down with
 * them. A session opens its screen.
 */
public class AgendaGlanceActivity extends AgendaViewBaseActivity {
	/**
	 * Width of one day-and-room column in pixels; column left edges are multiples of it.
	 */
	int mColumnWidth;
	int mHeaderHeight;
	int mTimeViewWidth;
	/**
	 * Pixels per minute of the day; every top and height on the grid is a count of minutes times
	 * this.
	 */
	float mRowHeightForEachMinute;
	RelativeLayout relativeLayoutDayRoom;
	RelativeLayout relativeLayoutTime;
	RelativeLayout relativeLayoutContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_glance, 0);
		mColumnWidth = DensityTool.dip2px(this, 100);
		mHeaderHeight = DensityTool.dip2px(this, 40);
		mTimeViewWidth = DensityTool.dip2px(this, 40);
		// Converting 10 dp and then dividing by ten keeps a fraction: if the conversion gives 15
		// pixels, a minute is 1.5 pixels and an hour row is 90.
		mRowHeightForEachMinute = DensityTool.dip2px(this, 10) / 10.0f;
		relativeLayoutDayRoom = (RelativeLayout) findViewById(R.id.relativeLayoutDayRoom);
		relativeLayoutTime = (RelativeLayout) findViewById(R.id.relativeLayoutTime);
		relativeLayoutContent = (RelativeLayout) findViewById(R.id.relativeLayoutContent);
		final HorizontalScrollView horizontalScrollViewDayRoom = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewDayRoom);
		final ScrollView scrollViewTime = (ScrollView) findViewById(R.id.scrollViewTime);
		ScrollView scrollViewContent = (ScrollView) findViewById(R.id.scrollViewContent);
		// Only the content's scrolling is passed on; its vertical offset moves the hour column so
		// the labels stay beside their rows.
		scrollViewContent.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				scrollViewTime.scrollTo(0, scrollY);
			}
		});
		// The content's child carries the sideways scroll; its horizontal offset moves the header
		// so the column titles stay over their sessions.
		scrollViewContent.getChildAt(0).setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				horizontalScrollViewDayRoom.scrollTo(scrollX, 0);
			}
		});
	}

	@Override
	protected void onRoomFilterChanged(boolean isFirstChanged) {
		// Reads the selected rooms again so the grid follows the new filter.
		mShownRooms = SessionCache.getSelectedSessionRooms();
		// All three layouts are emptied first; without this, a rebuild would stack new views on
		// top of the old ones.
		relativeLayoutDayRoom.removeAllViews();
		relativeLayoutTime.removeAllViews();
		relativeLayoutContent.removeAllViews();
		ArrayList<SessionsOnDay> days = SessionCache.getSessionsInRoomsAtGlance(mShownRooms);
		TimeDuration td = SessionsOnDay.getStartAndEndTime(days);
		// With no span, the grid stays empty after the clearing above.
		if (td == null) {
			return;
		}
		// whole hours around the sessions; a side left at its sentinel takes the day's edge
		long startMinute = td.startTime == TimeDuration.INVALID_START_TIME ? 0 : td.startTime / 60 * 60;
		// Example: sessions from minute 580 (9:40) to 1050 (17:30) give startMinute 540 and
		// endMinute (1050 + 59) / 60 * 60 = 1080; an end of exactly 1020 stays 1020.
		long endMinute = td.endTime == TimeDuration.INVALID_END_TIME ? 24 * 60 : (td.endTime + 59) / 60 * 60;
		// The end is inclusive, so 540 to 1080 draws the labels 9 to 18. Each label is an hour
		// tall, so the last one reaches an hour past endMinute.
		for (long minute = startMinute; minute <= endMinute; minute += 60) {
			// Offsets count from startMinute: at 1.5 pixels a minute, the label for 10 sits at 60
			// × 1.5 = 90.
			int top = (int) ((minute - startMinute) * mRowHeightForEachMinute);
			relativeLayoutTime.addView(ControlGenTool.getSessionView(mTimeViewWidth, (int) (60 * mRowHeightForEachMinute), Color.WHITE, 0, top,
					String.valueOf(minute / 60), Color.BLACK, Color.GRAY, 0, 12, Gravity.RIGHT, 0, 0, 5, 0));
		}
		// Counts across all days, so each day-and-room pair gets its own column. Two days of three
		// rooms give six columns, with the second day's first room at column 3.
		int column = 0;
		for (SessionsOnDay day : days) {
			String date = TimeTool.getLocalDateShortDate(day.date);
			for (int i = 0; i < day.getRoomsSize(); i++) {
				int left = column * mColumnWidth;
				relativeLayoutDayRoom.addView(ControlGenTool.getSessionView(mColumnWidth, mHeaderHeight, Color.BLACK, left, 0,
						date + "\n" + day.getRoom(i), Color.GRAY, Color.LTGRAY, 1, 10, Gravity.CENTER));
				SessionsOnDayRoom sessionsOnDayRoom = day.getSessionsOnDayRooms(i);
				for (int j = 0; j < sessionsOnDayRoom.getSessionSize(); j++) {
					// Sessions share the column's left edge and are placed vertically against the
					// same startMinute as the hour labels.
					addSessionView(sessionsOnDayRoom.getSession(j), left, startMinute);
				}
				column++;
			}
		}
	}

	/**
	 * Places one session in the content area at the column's left edge, sized by its start and end
	 * times.
	 */
	private void addSessionView(Session session, int left, long startMinute) {
		// A session without a start time has no place on the grid and is left out.
		if (session.starttime == null) {
			return;
		}
		long start = session.starttime.getHours() * 60 + session.starttime.getMinutes();
		// A missing end time counts as 30 minutes.
		long end = session.endtime == null ? start + 30 : session.endtime.getHours() * 60 + session.endtime.getMinutes();
		// Example: a start of 10:15 is minute 615. With startMinute 540 and 1.5 pixels a minute,
		// top is 75 × 1.5 = 112 (truncated), and an end of 11:00 gives a height of 45 × 1.5 = 67.
		int top = (int) ((start - startMinute) * mRowHeightForEachMinute);
		int height = (int) ((end - start) * mRowHeightForEachMinute);
		View view = ControlGenTool.getSessionView(mColumnWidth, height, Color.BLACK, left, top, session.getTitle(),
				Color.BLACK, Color.argb(255, 230, 255, 255), 1, 10, Gravity.LEFT);
		// The shared listener below reads the session back from this tag.
		view.setTag(session);
		view.setOnClickListener(mOnClickSessionListener);
		relativeLayoutContent.addView(view);
	}

	/**
	 * One listener serves all session views; it opens the session that the clicked view carries as
	 * its tag.
	 */
	View.OnClickListener mOnClickSessionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ConfActivityTool.switchToASessionActivity(((Session) v.getTag()).sid, AgendaGlanceActivity.this);
		}
	};
}
