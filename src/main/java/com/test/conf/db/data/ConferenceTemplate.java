/*
 * Loads every session template and item template from their tables and links each session template
 * to the item template sharing its itid. The instance methods then look either kind up by id.
 * Lookups scan linearly and return the first match or null.
 */
package com.test.conf.db.data;

import com.test.conf.db.DBTableItemTemplate;
import com.test.conf.db.DBTableSessionTemplate;

import java.util.ArrayList;

public class ConferenceTemplate {
	public ArrayList<SessionTemplate> sessionTemplates;
	public ArrayList<ItemTemplate> itemTemplates;

	public static ConferenceTemplate getTemplate() {
		ConferenceTemplate conferenceTemplate = new ConferenceTemplate();
		conferenceTemplate.sessionTemplates = DBTableSessionTemplate.getSessionTemplates();
		conferenceTemplate.itemTemplates = DBTableItemTemplate.getItemTemplates();

		if (conferenceTemplate.sessionTemplates != null) {
			for (SessionTemplate st : conferenceTemplate.sessionTemplates) {
				st.itemTemplate = getItemTemplate(st, conferenceTemplate.itemTemplates);
			}
		}

		// The whole result is null only when both tables give null, so a missing list on one side
		// still returns an object.
		if (conferenceTemplate.sessionTemplates == null && conferenceTemplate.itemTemplates == null) {
			conferenceTemplate = null;
		}

		return conferenceTemplate;
	}

	public SessionTemplate getSessionTemplate(long stid) {
		if (sessionTemplates != null) {
			for (SessionTemplate st : sessionTemplates) {
				if (st.stid == stid) {
					return st;
				}
			}
		}
		return null;
	}

	public ItemTemplate getItemTemplate(long itid) {
		if (itemTemplates != null) {
			for (ItemTemplate it : itemTemplates) {
				if (it.itid == itid) {
					return it;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when no item template has the session template's itid, which leaves that
	 * session's itemTemplate null.
	 */
	private static ItemTemplate getItemTemplate(SessionTemplate st, ArrayList<ItemTemplate> datas) {
		if (st == null || datas == null) {
			return null;
		}
		for (ItemTemplate data : datas) {
			if (data.itid == st.itid) {
				return data;
			}
		}
		return null;
	}
}
