/*
 * Loads every item template together with its ordered field list, reading both through one adapter
 * that getItemTemplates opens and passes down to getItemTemplateFields. Each template row triggers
 * its own query for its fields, sorted by orderid. When none of a template's stored fields has fid
 * 0, a title field is inserted in front so every returned field list starts with one. Failures are
 * logged and reported as null rather than thrown.
 */
package com.test.conf.db;

import android.content.Context;
import android.database.Cursor;

import com.test.conf.App;
import com.test.conf.db.data.ItemTemplate;
import com.test.conf.db.data.ItemTemplateFields;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;

/**
 * This class represents db table which is for item template.
 */
public class DBTableItemTemplate extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "ItemTemplate";
	public static final String TABLE_NAME_FIELDS = "ItemTemplateFields";

	public DBTableItemTemplate(Context con) {
		super(con);
	}
	
	/**
	 * load all item templates
	 * @return
	 */
	public static ArrayList<ItemTemplate> getItemTemplates() {
		try {
			// The adapter opened here is handed to getItemTemplateFields for each row, so it must
			// stay open until the loop ends; it is closed only afterwards.
			DBTablePoster ab = new DBTablePoster(App.CONTEXT);
			
			if (!ab.open()) {
				return null;
			}
			String selection = null;
			Cursor cs = ab.Query(TABLE_NAME, null, selection, null, null, null,
					null, true);
			if (cs != null) {
				int nSize = cs.getCount();
				ArrayList<ItemTemplate> arrayList = new ArrayList<ItemTemplate>(nSize);
				ItemTemplate item;
				while (cs.moveToNext()) {
					item = ItemTemplate.parse(cs);
					if (item != null) {
						// One extra field query runs per template, so n templates cost n+1
						// queries; a null field list is stored on the template as is.
						item.setFields(getItemTemplateFields(item, ab));
						arrayList.add(item);
					}
				}
				ab.close();
				// An empty table gives an empty list, while null means the open failed, no cursor
				// came back or an exception was caught.
				return arrayList;
			}
			ab.close();
		} catch (Exception e) {
			LogTool.e(e.getMessage());
		}
		return null;
	}
	
	private static ArrayList<ItemTemplateFields> getItemTemplateFields(ItemTemplate it, DBTablePoster ab) {
		if(it == null) {
			return null;
		}
		try {
			String selection = "itid = ?";
			String[] selctionArgs = new String[1];
			selctionArgs[0] = String.valueOf(it.itid);
			
			Cursor cs = ab.Query(TABLE_NAME_FIELDS, null, selection,
					selctionArgs, null, null, " orderid ASC ", false);
			if (cs != null) {
				int nSize = cs.getCount();
				ArrayList<ItemTemplateFields> arrayList = new ArrayList<ItemTemplateFields>(nSize);
				boolean hasFieldsWithZeroID = false; // has one fields with fid=0 which is for title
				
				ItemTemplateFields item;
				while (cs.moveToNext()) {
					item = ItemTemplateFields.parse(cs);
					if (item != null) {
						// Once any parsed row has fid 0 the flag stays true for the rest of the
						// loop.
						hasFieldsWithZeroID = (hasFieldsWithZeroID || (item.fid == 0));
						arrayList.add(item);
					}
				}
				// Example: stored fields with fid 3 and 5 become [title(fid 0), 3, 5]; the added
				// field has itid and width set to -1 instead of values from a row.
				if(!hasFieldsWithZeroID) {
					ItemTemplateFields titleField = new ItemTemplateFields();
					titleField.fid = 0;
					titleField.is_detail = false;
					titleField.itid = -1;
					titleField.name = "title";
					titleField.orderid = 0;
					titleField.width = -1;
					
					arrayList.add(0, titleField);
				}
				
				cs.close();
				return arrayList;
			}
		} catch (Exception e) {
			LogTool.e(e.getMessage());
		}
		
		return null;
	}
}
