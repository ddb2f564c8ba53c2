/*
 * Search screen for the conference program, built on ActivitySearchHelp. The helper takes the
 * typed words, the first listener turns them into a DBCall search, and the second receives the
 * result list and hands it to the adapter. Results use AgendaSessionOrItemAdapter and its click
 * listener, as the room screen does, so a row opens the same screens. The helper is released in
 * onDestroy.
 */
package com.test.conf.activity.agenda;

import android.os.Bundle;

import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.agenda.adapter.AgendaSessionOrItemAdapter;
import com.test.conf.activity.base.AgendaBaseActivity;
import com.test.conf.db.data.SessionOrItem;
import com.test.conf.interfaces.DataParamInterface;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.ToolToast;
import com.test.conf.view.ActivitySearchHelp;

import java.util.ArrayList;

/**
 * Searches the sessions and items for words; a result opens its screen.
 */
public class SearchConferenceProgramActivity extends AgendaBaseActivity {
	ActivitySearchHelp<ArrayList<SessionOrItem>> mSearchHelp = new ActivitySearchHelp<ArrayList<SessionOrItem>>();
	AgendaSessionOrItemAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setTitle(R.string.search_conference_program_title);
		addTitleBackButton();
		mAdapter = new AgendaSessionOrItemAdapter(this, false);
		mSearchHelp.parse(this);
		mSearchHelp.setAdapter(mAdapter);
		mSearchHelp.setOnItemClickListener(mAdapter.getOnItemClickListener());
		mSearchHelp.setOnDBInsideListenr(new DataParamInterface<String, ArrayList<SessionOrItem>>() {
			@Override
			public ArrayList<SessionOrItem> CallFunction(String words) {
				return DBCall.searchConferenceProgram(words);
			}
		});
		mSearchHelp.setOnOnDBFinishListenr(new SimpleInterface<ArrayList<SessionOrItem>>() {
			@Override
			public boolean CallFunction(ArrayList<SessionOrItem> result) {
				// Null or empty results show a toast, but the adapter still gets the result, which
				// replaces any earlier results.
				if (result == null || result.size() == 0) {
					ToolToast.ShowUIMsg(SearchConferenceProgramActivity.this, R.string.no_search_results);
				}
				mAdapter.setData(result, null);
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The helper is released before the activity's own teardown.
		mSearchHelp.onDestroy();
		super.onDestroy();
	}
}
