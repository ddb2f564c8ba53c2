/*
 * Stores the agenda part of an API answer: sessions, their items, the template contents for both,
 * and the session and item templates with their fields. parseData reads each group through
 * BeanData.group, so an absent key yields null and leaves its table alone. doRealDB then writes
 * every group on one SQLiteDatabase. onStoreDB runs that write through BeanData.store and then
 * clears SessionCache. AllBean reuses parseData and doRealDB to fold this into its own single
 * store.
 */
package com.test.conf.api.all;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.test.conf.api.common.ResponseBean;
import com.test.conf.data.SessionCache;
import com.test.conf.db.DBOperate;
import com.test.conf.db.DBTableItem;
import com.test.conf.db.DBTableItemTemplate;
import com.test.conf.db.DBTableItemTemplateContent;
import com.test.conf.db.DBTableSession;
import com.test.conf.db.DBTableSessionTemplate;
import com.test.conf.db.DBTableSessionTemplateContent;
import com.test.conf.db.data.DBData;
import com.test.conf.db.data.Item;
import com.test.conf.db.data.ItemTemplate;
import com.test.conf.db.data.ItemTemplateContent;
import com.test.conf.db.data.ItemTemplateFields;
import com.test.conf.db.data.Session;
import com.test.conf.db.data.SessionTemplate;
import com.test.conf.db.data.SessionTemplateContent;
import com.test.conf.db.data.SessionTemplateFields;
import com.test.conf.db.interfaces.DBSafeOperateInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * data: the sessions with their items and template contents, and the templates. The server's rows
 * (sid >= 0) are replaced; the user's own sessions (sid < 0) stay.
 */
public class AgendaBean extends ResponseBean implements DBSafeOperateInterface {
	public ArrayList<Session> sessions = null;
	public ArrayList<SessionTemplateContent> sessionTemplateContents = null;
	public ArrayList<Item> items = null;
	public ArrayList<ItemTemplateContent> itemTemplateContents = null;
	public ArrayList<SessionTemplate> sessionTemplates = null;
	public ArrayList<SessionTemplateFields> sessionTemplateFields = null;
	public ArrayList<ItemTemplate> itemTemplates = null;
	public ArrayList<ItemTemplateFields> itemTemplateFields = null;

	@Override
	public void initData() throws Exception {
		parseData(getDataObject());
	}

	void parseData(JSONObject data) throws JSONException {
		// Each group is parsed from the key's array. optJSONArray gives null for a missing key or
		// a non-array value, and group turns any present key into at least an empty list.
		sessions = BeanData.group(data, "session", Session.parse(data.optJSONArray("session")));
		sessionTemplateContents = BeanData.group(data, "sessiontemplatecontent",
				SessionTemplateContent.parse(data.optJSONArray("sessiontemplatecontent")));
		items = BeanData.group(data, "item", Item.parse(data.optJSONArray("item")));
		itemTemplateContents = BeanData.group(data, "itemtemplatecontent",
				ItemTemplateContent.parse(data.optJSONArray("itemtemplatecontent")));
		sessionTemplates = BeanData.group(data, "sessiontemplate", SessionTemplate.parse(data.optJSONArray("sessiontemplate")));
		sessionTemplateFields = BeanData.group(data, "sessiontemplatefields",
				SessionTemplateFields.parse(data.optJSONArray("sessiontemplatefields")));
		itemTemplates = BeanData.group(data, "itemtemplate", ItemTemplate.parse(data.optJSONArray("itemtemplate")));
		itemTemplateFields = BeanData.group(data, "itemtemplatefields",
				ItemTemplateFields.parse(data.optJSONArray("itemtemplatefields")));
	}

	@Override
	public boolean doRealDB(SQLiteDatabase db) {
		// &= does not short-circuit, so every table is written even after one fails; the result is
		// true only if all writes succeed.
		boolean result = replaceServerRows(db, DBTableSession.TABLE_NAME, sessions);
		result &= replaceServerRows(db, DBTableSessionTemplateContent.TABLE_NAME, sessionTemplateContents);
		result &= replaceServerRows(db, DBTableItem.TABLE_NAME, items);
		result &= replaceServerRows(db, DBTableItemTemplateContent.TABLE_NAME, itemTemplateContents);
		// Templates and their fields are cleared whole, with no sid filter.
		result &= BeanData.replace(db, DBTableSessionTemplate.TABLE_NAME, sessionTemplates);
		result &= BeanData.replace(db, DBTableSessionTemplate.TABLE_NAME_FIELDS, sessionTemplateFields);
		result &= BeanData.replace(db, DBTableItemTemplate.TABLE_NAME, itemTemplates);
		result &= BeanData.replace(db, DBTableItemTemplate.TABLE_NAME_FIELDS, itemTemplateFields);
		return result;
	}

	/**
	 * Deletes the rows of the server's sessions (sid >= 0) and inserts rows; user-made sessions
	 * have negative sids and are kept.
	 */
	private static <T extends DBData> boolean replaceServerRows(SQLiteDatabase db, String table, ArrayList<T> rows) {
		if (rows == null) {
			return true;
		}
		// Rows are deleted by sid, so stored rows with a negative sid stay and all others are
		// replaced by the inserted rows. An empty group deletes every server row and inserts none.
		// Example: stored sids -2, 5 and 8 with a received sid 5 leave -2 plus the new 5.
		db.delete(table, "sid >= ?", new String[] { "0" });
		return DBOperate.insertAll(db, table, rows);
	}

	@Override
	public void onStoreDB(String apiPath, Bundle params) {
		BeanData.store(this);
		// SessionCache is cleared only after the write has run.
		SessionCache.clearAllCache();
	}
}
