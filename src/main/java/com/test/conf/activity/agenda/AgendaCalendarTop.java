/*
 * Wires the calendar's top bar inside a host activity. The host passes its four click handlers to
 * initViews, which also keeps the two text views and loads the conference. Afterwards the host
 * pushes the date text and the subscription count through the setters.
 */
package com.test.conf.activity.agenda;

import android.app.Activity;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.db.data.Conference;

/**
 * The calendar's top bar (activity_agenda_calendar_top): previous and next, the shown dates, the
 * count of subscriptions, Today and the conference's week.
 */
public class AgendaCalendarTop {
	/**
	 * Null until initViews loads it from DBCall.
	 */
	public Conference conference = null;
	TextView textViewCurDate;
	TextView textViewCount;

	/**
	 * Call only after the activity's content holds these ids; otherwise findViewById returns null
	 * and setting the listeners throws.
	 */
	public void initViews(Activity activity, OnClickListener onLeft, OnClickListener onRight, OnClickListener onToday, OnClickListener onConference) {
		activity.findViewById(R.id.imageViewLeft).setOnClickListener(onLeft);
		activity.findViewById(R.id.imageViewRight).setOnClickListener(onRight);
		activity.findViewById(R.id.buttonToday).setOnClickListener(onToday);
		activity.findViewById(R.id.buttonConference).setOnClickListener(onConference);
		textViewCurDate = (TextView) activity.findViewById(R.id.textViewCurDate);
		textViewCount = (TextView) activity.findViewById(R.id.textViewCount);
		conference = DBCall.getConference();
	}

	/**
	 * Both setters use views found in initViews, so calling either one earlier throws a
	 * NullPointerException.
	 */
	public void setDateText(String text) {
		textViewCurDate.setText(text);
	}

	public void setSubsribeCount(int count) {
		textViewCount.setText(String.valueOf(count));
	}
}
