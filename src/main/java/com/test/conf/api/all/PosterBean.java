/*
 * The poster list from the response goes into posters in initData. onStoreDB hands this bean to
 * BeanData.store, whose call of doRealDB swaps the Poster table's contents for that list.
 */
package com.test.conf.api.all;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.test.conf.api.common.ResponseBean;
import com.test.conf.common.BroadcastCenter;
import com.test.conf.db.DBTablePoster;
import com.test.conf.db.data.Poster;
import com.test.conf.db.interfaces.DBSafeOperateInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * data: {"poster":[...]}. The posters replace the Poster table; then the poster-changed broadcast.
 */
public class PosterBean extends ResponseBean implements DBSafeOperateInterface {
	public ArrayList<Poster> posters = null;

	@Override
	public void initData() throws Exception {
		parseData(getDataObject());
	}

	void parseData(JSONObject data) throws JSONException {
		posters = BeanData.group(data, "poster", Poster.parse(data.optJSONArray("poster")));
	}

	@Override
	public boolean doRealDB(SQLiteDatabase db) {
		return BeanData.replace(db, DBTablePoster.TABLE_NAME, posters);
	}

	@Override
	public void onStoreDB(String apiPath, Bundle params) {
		BeanData.store(this);
		// The broadcast is sent on every store call, after BeanData.store has been invoked, with
		// no check on how the write went.
		BroadcastCenter.sendBroadcastPosterChanged();
	}
}
