/*
 * Accepts "page" as either an array or a single object, keeps the whole list for the database, and
 * exposes its first entry as page. onStoreDB passes the bean to BeanData.store, which calls
 * doRealDB to replace the Page table with that list.
 */
package com.test.conf.api.all;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.test.conf.api.common.ResponseBean;
import com.test.conf.db.DBTablePage;
import com.test.conf.db.data.Page;
import com.test.conf.db.interfaces.DBSafeOperateInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * data: {"page":{...}} (or an array of pages). The page replaces the Page table.
 */
public class PageBean extends ResponseBean implements DBSafeOperateInterface {
	public Page page = null;
	private ArrayList<Page> pages = null;

	@Override
	public void initData() throws Exception {
		parseData(getDataObject());
	}

	void parseData(JSONObject data) throws JSONException {
		ArrayList<Page> list = Page.parse(data.optJSONArray("page"));
		// When the array form gave no list and "page" holds an object, that object is parsed and
		// wrapped in a one-element list.
		if (list == null && data.optJSONObject("page") != null) {
			list = new ArrayList<Page>(1);
			list.add(Page.parse(data.optJSONObject("page")));
		}
		pages = BeanData.group(data, "page", list);
		// page is null when the grouped list is null or empty; otherwise it is the first entry,
		// which in the object form is the only one.
		page = (pages != null && pages.size() > 0) ? pages.get(0) : null;
	}

	@Override
	public boolean doRealDB(SQLiteDatabase db) {
		return BeanData.replace(db, DBTablePage.TABLE_NAME, pages);
	}

	@Override
	public void onStoreDB(String apiPath, Bundle params) {
		BeanData.store(this);
	}
}
