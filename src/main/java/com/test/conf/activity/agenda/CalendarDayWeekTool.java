/*
 * Lays out one day's subscribed sessions as clickable cells on a calendar. The subscriptions for
 * the date are packed into column groups, each entry is then widened over the following groups it
 * does not conflict with, and the start and end times become pixel rectangles added to the
 * ViewGroup. The span travels in client_across on each UserSubscribe, so grouping, spanning and
 * drawing must run in that order, and the smallest top offset is returned.
 */
package com.test.conf.activity.agenda;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.test.conf.DBCall;
import com.test.conf.data.MyDate;
import com.test.conf.db.data.Session;
import com.test.conf.db.data.UserSubscribe;
import com.test.conf.tool.ControlGenTool;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;

public class CalendarDayWeekTool {
	public int textColor = Color.BLACK;
	public int borderColor = Color.BLACK;
	public int bkColor = Color.argb(255,230, 255, 255);
	public int borderSize = 1;
	public int textSizeSP = 10;

	public float initUserSubscribes(MyDate date, ViewGroup viewGroup,
			OnClickListener onClickCellListener, int calendarWidth,
			int offsetPXL, float eachMinuteHeightPXL) {
		ArrayList<UserSubscribe> userSubsribes = DBCall
				.getUserSubscribesByTime(date);
		// Float.MAX_VALUE is also what initCells returns when it draws nothing.
		if (userSubsribes == null || userSubsribes.size() == 0) {
			return Float.MAX_VALUE;
		}
		ArrayList<ArrayList<UserSubscribe>> dataGroups = new ArrayList<ArrayList<UserSubscribe>>(
				1);
		int dataSize = userSubsribes.size();
		ArrayList<Boolean> dataAdded = new ArrayList<Boolean>(dataSize);
		for (int i = 0; i < dataSize; i++) {
			dataAdded.add(false);
		}
		int addedSize = 0;
		UserSubscribe lastData = null;
		int nextID = 0;
		ArrayList<UserSubscribe> curGroup = new ArrayList<UserSubscribe>();
		// Each pass walks the whole list once and builds one group. An entry joins when it does
		// not conflict with the entry added last to this group, and only that one is compared.
		// Because lastData is null at the start of a pass, the first free entry always joins, so
		// every pass places at least one entry and the loop ends. Example, where A and B are the
		// only conflicting pair: pass one takes A, skips B and takes C, giving [A, C]; pass two
		// gives [B].
		while (addedSize < dataSize) {
			UserSubscribe curData = userSubsribes.get(nextID);
			boolean curAdded = dataAdded.get(nextID);

			if (!curAdded) {
				if (lastData == null) {
					curGroup.add(curData);
					lastData = curData;
					addedSize++;
					dataAdded.set(nextID, true);
				} else {
					Session lastSession = lastData.session;
					Session curSession = curData.session;
					boolean isConflict = Session.isConflict(lastSession,
							curSession);
					LogTool.e(isConflict + ":(" + lastSession.starttime + ","
							+ lastSession.endtime + ") - :("
							+ curSession.starttime + "," + curSession.endtime
							+ ") ");
					if (!isConflict) {
						curGroup.add(curData);
						lastData = curData;
						addedSize++;
						dataAdded.set(nextID, true);
					}
				}
			}
			nextID++;
			if (nextID >= dataSize) {
				lastData = null;
				nextID = 0;
				dataGroups.add(curGroup);
				curGroup = new ArrayList<UserSubscribe>();
			}
		}// end while
		// The loop can stop in mid-pass once the last entry is placed, and that partly built group
		// is stored here. An empty group left after a wrap is skipped.
		if (curGroup != null && curGroup.size() > 0) {
			dataGroups.add(curGroup);
		}
		initClientAcross(dataGroups);
		return initCells(dataGroups, viewGroup, onClickCellListener,
				calendarWidth, offsetPXL, eachMinuteHeightPXL);
	}

	private void initClientAcross(ArrayList<ArrayList<UserSubscribe>> dataGroups) {
		if (dataGroups == null)
			return;
		int groupSize = dataGroups.size();
		// With zero or one group no entry can span further, so every client_across is left as it
		// is.
		if (groupSize <= 1) {
			return;
		}
		UserSubscribe itemTemp = null;
		for (int i = 0; i < groupSize; i++) {
			ArrayList<UserSubscribe> curGroup = dataGroups.get(i);
			// distribute columns
			int itemSize = curGroup.size();
			for (int j = 0; j < itemSize; j++) {
				itemTemp = curGroup.get(j);
				initOneUserSubscribeClientAcross(dataGroups, itemTemp, i + 1);
			}
		}
	}

	private void initOneUserSubscribeClientAcross(
			ArrayList<ArrayList<UserSubscribe>> dataGroups,
			UserSubscribe curItem, int startGroup) {
		int groupSize = dataGroups.size();
		UserSubscribe itemTemp = null;
		// Groups are walked left to right, and the span grows by one for each group whose entries
		// all clear curItem. The first conflicting group ends the walk, so a span covers only
		// adjacent groups. In the example, C clears B in group two, so its client_across goes up
		// by one while A's stays.
		for (int i = startGroup; i < groupSize; i++) {
			ArrayList<UserSubscribe> curGroup = dataGroups.get(i);
			// distribute columns
			int itemSize = curGroup.size();
			for (int j = 0; j < itemSize; j++) {
				itemTemp = curGroup.get(j);
				// check time
				Session lastSession = itemTemp.session;
				Session curSession = curItem.session;
				boolean isConflict = Session.isConflict(lastSession, curSession);
				if (isConflict) {
					// conflicts! stop spanning further groups
					return;
				}
			}
			// No conflicts! span across this group too
			curItem.client_across++;
		}
	}

	// return the top
	private float initCells(ArrayList<ArrayList<UserSubscribe>> dataGroups,
			ViewGroup viewGroup, OnClickListener onClickCellListener,
			int calendarWidth, int offsetPXL, float eachMinuteHeightPXL) {
		float minTop = Float.MAX_VALUE;
		if (dataGroups == null)
			return minTop;
		int width = 0;
		float fLeft = 0;
		int groupSize = dataGroups.size();
		LogTool.d("group size:" + groupSize);
		UserSubscribe userSubscribe = null;
		if (groupSize == 0)
			return minTop;
		// Every group gets an equal column: with calendarWidth 300 and two groups, eachWidth is
		// 150 and group 1 starts at offsetPXL + 150. width is the truncated column width, and it
		// is multiplied by client_across for each cell.
		float eachWidth = calendarWidth * 1f / groupSize;
		width = (int) eachWidth;
		for (int i = 0; i < groupSize; i++) {
			ArrayList<UserSubscribe> curGroup = dataGroups.get(i);
			// distribute columns
			fLeft = i * eachWidth;
			int left = offsetPXL + (int) fLeft;
			for (int j = 0; j < curGroup.size(); j++) {
				userSubscribe = curGroup.get(j);
				Session session = userSubscribe.session;
				float top = 0;
				float bottom = 0;
				LogTool.d(String.valueOf(session.starttime) + ":" + session.title);
				// Top and bottom are minutes since midnight times eachMinuteHeightPXL, so 9:30
				// with 1.5 px per minute gives 570 * 1.5 = 855. A missing start or end counts as
				// minute 0.
				if (session.starttime != null) {
					top = (session.starttime.getHours() * 60 + session.starttime
							.getMinutes()) * eachMinuteHeightPXL;
				}
				if (session.endtime != null) {
					bottom = (session.endtime.getHours() * 60 + session.endtime
							.getMinutes()) * eachMinuteHeightPXL;
				}
				int height = (int) (bottom - top);
				View view = ControlGenTool.getSessionView(width
						* userSubscribe.client_across, height, textColor, left,
						(int) top, session.title, borderColor, bkColor,
						borderSize, textSizeSP, Gravity.LEFT);
				view.setTag(userSubscribe);
				view.setOnClickListener(onClickCellListener);
				viewGroup.addView(view);
				if (top < minTop) {
					minTop = top;
				}
			}
		}
		return minTop;
	}
}
