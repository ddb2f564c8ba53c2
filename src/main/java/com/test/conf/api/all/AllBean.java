/*
 * Stores a full answer that carries all groups at once. initData lets each sub-bean parse the same
 * data object. onStoreDB runs all five doRealDB calls inside one BeanData.store operation. The
 * sub-beans' own onStoreDB is not used, so this method clears both caches and sends the poster
 * broadcast itself.
 */
package com.test.conf.api.all;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.test.conf.api.common.ResponseBean;
import com.test.conf.common.BroadcastCenter;
import com.test.conf.data.SessionCache;
import com.test.conf.data.VenueCache;
import com.test.conf.db.interfaces.DBSafeOperateInterface;

import org.json.JSONObject;

/**
 * data: the groups of conference, poster, agenda, venue and page together. Everything the server
 * has is stored; the phone's own data (subscriptions, user-made sessions, url history, settings,
 * wifi fingerprints) stays.
 */
public class AllBean extends ResponseBean {
	public ConferenceBean conference = new ConferenceBean();
	public PosterBean poster = new PosterBean();
	public AgendaBean agenda = new AgendaBean();
	public VenueBean venue = new VenueBean();
	public PageBean page = new PageBean();

	@Override
	public void initData() throws Exception {
		JSONObject data = getDataObject();
		conference.parseData(data);
		poster.parseData(data);
		agenda.parseData(data);
		venue.parseData(data);
		page.parseData(data);
	}

	@Override
	public void onStoreDB(String apiPath, Bundle params) {
		BeanData.store(new DBSafeOperateInterface() {
			@Override
			public boolean doRealDB(SQLiteDatabase db) {
				boolean result = conference.doRealDB(db);
				// &= keeps going after a failure, so every part is written and the result reports
				// whether all of them succeeded.
				result &= poster.doRealDB(db);
				result &= agenda.doRealDB(db);
				result &= venue.doRealDB(db);
				result &= page.doRealDB(db);
				return result;
			}
		});
		// Both caches are cleared because agenda and venue tables are rewritten in the same store.
		SessionCache.clearAllCache();
		VenueCache.clearAllCache();
		BroadcastCenter.sendBroadcastPosterChanged();
	}
}
