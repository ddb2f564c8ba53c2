/*
 * Base for the calendar screens. Its date is a static field, so every calendar screen reads and
 * changes the same value, and its content setter requests a window feature before laying out.
 */
package com.test.conf.activity.agenda;

import com.test.conf.activity.base.AgendaBaseActivity;
import com.test.conf.data.MyDate;

/**
 * The base of the calendar screens. SELECTED_DATE is the shown date, today until a week is chosen;
 * it is shared by the calendar screens.
 */
public class AgendaCalendarBaseActivity extends AgendaBaseActivity {
	protected static MyDate SELECTED_DATE = new MyDate();

	/**
	 * Requests the window feature, then sets the layout under the title bar.
	 */
	public void setContentView(int layoutResID, int featureId) {
		// Android accepts window feature requests only before content is added, so this must come
		// before super.setContentView, which builds the title bar and content.
		requestWindowFeature(featureId);
		super.setContentView(layoutResID);
	}
}
