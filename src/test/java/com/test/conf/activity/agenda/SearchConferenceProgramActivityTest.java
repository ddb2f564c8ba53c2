/*
 * Tests the program search. A one-letter query asks for more letters and leaves the list empty. A
 * title word searches in the background, fills the list with a date header row followed by the
 * matching session's time and title, and its row opens that session. The results arrive off the
 * main thread, so the test waits for the adapter to fill.
 */
package com.test.conf.activity.agenda;

import static com.test.conf.activity.agenda.AgendaTestTool.started;
import static com.test.conf.activity.agenda.AgendaTestTool.texts;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.test.conf.R;
import com.test.conf.ShadowViewToast;
import com.test.conf.activity.ServedTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public class SearchConferenceProgramActivityTest {
	@Test
	public void aTitleWordFindsItsSessionAndOneLetterAsksForMore() {
		AgendaTestTool.loadProgram();
		SearchConferenceProgramActivity search = Robolectric.buildActivity(SearchConferenceProgramActivity.class).setup().get();
		EditText editText = (EditText) search.findViewById(R.id.editTextSearch);
		final ListView listView = (ListView) search.findViewById(R.id.listView);

		editText.setText("w");
		search.findViewById(R.id.imageViewSearch).performClick();
		// The toast is formatted with 1, the length of the query.
		assertEquals(search.getString(R.string.search_need_more_words, 1), ShadowToast.getTextOfLatestToast());
		assertEquals(0, listView.getAdapter().getCount());

		editText.setText("wireless");
		search.findViewById(R.id.imageViewSearch).performClick();
		// The search completes off the main thread, so the test runs the looper until the adapter
		// has rows.
		ServedTestBase.waitFor(() -> listView.getAdapter().getCount() > 0);
		assertEquals(2, listView.getAdapter().getCount());
		// Row 0 is the date header and row 1 is the session, shown with its start time.
		assertEquals(Arrays.asList("2027-01-14"), texts(listView.getAdapter().getView(0, null, listView)));
		assertEquals(Arrays.asList("11:00", "Wireless networks"), texts(listView.getAdapter().getView(1, null, listView)));
		listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
		assertEquals(2, started(search, ASessionOrItemActivity.class).getLongExtra(ASessionOrItemActivity.KEY_SID, 0));
	}
}
