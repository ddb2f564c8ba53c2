/*
 * Loads every session template with its ordered field list, using one adapter opened in
 * getSessionTemplates and passed to getSessionTemplateFields for each row. Fields are read per
 * template, sorted by orderid, and kept exactly as stored, with no title field added. Failures
 * while opening or querying templates are logged and give null.
 */
package com.test.conf.db;

import android.content.Context;
import android.database.Cursor;

import com.test.conf.App;
import com.test.conf.db.data.SessionTemplate;
import com.test.conf.db.data.SessionTemplateFields;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;

/**
 * This class represents db table which is for session template.
 */
public class DBTableSessionTemplate extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "SessionTemplate";
	public static final String TABLE_NAME_FIELDS = "SessionTemplateFields";

	public DBTableSessionTemplate(Context con) {
		super(con);
	}
	
	/**
	 * get all session templates
	 * @return
	 */
	public static ArrayList<SessionTemplate> getSessionTemplates() {
		try {
			// This adapter is shared with the field query for every template row, so it stays open
			// until the loop finishes.
			DBTableSessionTemplate ab = new DBTableSessionTemplate(App.CONTEXT);
			
			if (!ab.open()) {
				return null;
			}
			String selection = null;
			Cursor cs = ab.Query(TABLE_NAME, null, selection, null, null, null,
					null, true);
			if (cs != null) {
				int nSize = cs.getCount();
				ArrayList<SessionTemplate> arrayList = new ArrayList<SessionTemplate>(nSize);
				SessionTemplate item;
				while (cs.moveToNext()) {
					item = SessionTemplate.parseStatic(cs);
					if (item != null) {
						// One field query runs per template row.
						item.setFields(getSessionTemplateFields(item, ab));
						arrayList.add(item);
					}
				}
				ab.close();
				// An empty template table yields an empty list; null means the open failed, no
				// cursor came back or an exception was caught.
				return arrayList;
			}
			ab.close();
		} catch (Exception e) {
			LogTool.e(e.getMessage());
		}
		return null;
	}
	
	/**
	 * A template without field rows gets an empty list; unlike the item template loader, no fid 0
	 * title field is inserted.
	 */
	private static ArrayList<SessionTemplateFields> getSessionTemplateFields(SessionTemplate st, DBTableSessionTemplate ab) {
		String selection = "stid = ?";
		String[] selctionArgs = new String[1];
		selctionArgs[0] = String.valueOf(st.stid);
		
		Cursor cs = ab.Query(TABLE_NAME_FIELDS, null, selection,
				selctionArgs, null, null, " orderid ASC ", false);
		if (cs != null) {
			int nSize = cs.getCount();
			ArrayList<SessionTemplateFields> arrayList = new ArrayList<SessionTemplateFields>(nSize);
			SessionTemplateFields item;
			while (cs.moveToNext()) {
				item = SessionTemplateFields.parse(cs);
				if (item != null) {
					arrayList.add(item);
				}
			}
			cs.close();
			return arrayList;
		}
		
		return null;
	}
}
