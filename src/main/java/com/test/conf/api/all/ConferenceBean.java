/*
 * Turns the conference response into four fields and writes them to the database. initData parses
 * the data object into the conference, its social media, contacts and news feeds. Later, onStoreDB
 * hands the bean itself to BeanData.store, which calls doRealDB with the database. Parsing must
 * therefore run first, because doRealDB reads only the fields that parseData filled.
 */
package com.test.conf.api.all;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.test.conf.api.common.ResponseBean;
import com.test.conf.db.DBOperate;
import com.test.conf.db.DBTableConference;
import com.test.conf.db.DBTableContact;
import com.test.conf.db.DBTableSocialMedia;
import com.test.conf.db.data.Conference;
import com.test.conf.db.data.Contact;
import com.test.conf.db.data.NewsRss;
import com.test.conf.db.data.SocialMedia;
import com.test.conf.db.interfaces.DBSafeOperateInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * data: {"conference":{...}, "socialmedia":[...], "contact":[...], "newsrss":[...]}.
 */
public class ConferenceBean extends ResponseBean implements DBSafeOperateInterface {
	public Conference conference = null;
	public ArrayList<SocialMedia> socialMedias = null;
	public ArrayList<Contact> contacts = null;
	public ArrayList<NewsRss> newsRsses = null;

	@Override
	public void initData() throws Exception {
		parseData(getDataObject());
	}

	/**
	 * Each list goes through BeanData.group together with its key and the parsed array; a missing
	 * key makes optJSONArray return null, and that null is what the parse call receives.
	 */
	void parseData(JSONObject data) throws JSONException {
		conference = Conference.parse(data.optJSONObject("conference"));
		socialMedias = BeanData.group(data, "socialmedia", SocialMedia.parse(data.optJSONArray("socialmedia")));
		contacts = BeanData.group(data, "contact", Contact.parse(data.optJSONArray("contact")));
		newsRsses = BeanData.group(data, "newsrss", NewsRss.parse(data.optJSONArray("newsrss")));
	}

	@Override
	public boolean doRealDB(SQLiteDatabase db) {
		// A null conference counts as success and leaves the Conference table as it is; otherwise
		// the table is cleared and the single row inserted.
		boolean result = conference == null || DBOperate.clearAllAndInsert(db, DBTableConference.TABLE_NAME, conference);
		// &= does not stop at a failed step, so every table is still written, and the result is
		// false if any one step failed.
		result &= BeanData.replace(db, DBTableSocialMedia.TABLE_NAME, socialMedias);
		result &= BeanData.replace(db, DBTableContact.TABLE_NAME, contacts);
		result &= BeanData.replace(db, "NewsRss", newsRsses);
		return result;
	}

	@Override
	public void onStoreDB(String apiPath, Bundle params) {
		BeanData.store(this);
	}
}
