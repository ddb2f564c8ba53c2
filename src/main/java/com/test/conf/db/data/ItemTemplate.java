/*
 * Describes an item template: its itid, name and cid, plus a list of field definitions. The JSON
 * and cursor parsers fill only the three columns. fields arrive through setFields, which also
 * rebuilds a cached list of the fields whose is_detail is false. getName maps a field id to that
 * field's name.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.test.conf.db.SQL;
import com.test.conf.db.data.base.BaseTemplate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemTemplate extends DBData implements BaseTemplate {

	public long itid;

	public String name;

	public long cid;

	private ArrayList<ItemTemplateFields> fields;

	/**
	 * 不属于表的数据
	 */
	private ArrayList<ItemTemplateFields> notDetailfields = null;

	public static ItemTemplate parse(JSONObject obj) {

		ItemTemplate itemTemplate = null;
		if (obj != null) {
			itemTemplate = new ItemTemplate();
			itemTemplate.itid = obj.optLong("itid");
			itemTemplate.name = obj.optString("name");
			itemTemplate.cid = obj.optLong("cid");
		}
		return itemTemplate;
	}

	public static ArrayList<ItemTemplate> parse(JSONArray ar)
			throws JSONException {
		ArrayList<ItemTemplate> itemTemplates = null;
		if (ar != null && ar.length() != 0) {
			int _size = ar.length();
			itemTemplates = new ArrayList<ItemTemplate>(_size);

			for (int i = 0; i < _size; i++) {
				JSONObject item = ar.getJSONObject(i);
				ItemTemplate itemTemplate = parse(item);
				itemTemplates.add(itemTemplate);
			}

		}

		return itemTemplates;
	}

	public void setFields(ArrayList<ItemTemplateFields> f) {
		this.fields = f;
		this.notDetailfields = null;
		// Rebuilding right away keeps the cache matched to the new list. Changing that list in
		// place afterwards does not refresh it.
		getNotDetailFields();
	}

	public ArrayList<ItemTemplateFields> getNotDetailFields() {

		// The filter runs once and later calls return the same list. With no fields set, null is
		// returned and nothing is cached. Null entries are skipped.
		if (notDetailfields == null) {
			if (fields == null) {
				return null;
			}
			int _size = fields.size();
			notDetailfields = new ArrayList<ItemTemplateFields>(_size);
			for (ItemTemplateFields itemTemplateFields : fields) {
				if (itemTemplateFields != null && !itemTemplateFields.is_detail) {
					notDetailfields.add(itemTemplateFields);
				}
			}
		}
		return notDetailfields;
	}

	/**
	 * Unlike the other cursor parsers, this one is static and returns a new object, or null for a
	 * null cursor.
	 */
	public static ItemTemplate parse(Cursor cs) {
		ItemTemplate item = null;
		if (cs != null) {
			item = new ItemTemplate();
			item.itid = SQL.GetLong(cs, "itid");
			item.name = SQL.GetString(cs, "name");
			item.cid = SQL.GetLong(cs, "cid");
		}
		return item;
	}


	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues(3);
		cv.put("itid", itid);
		cv.put("name", name);
		cv.put("cid", cid);
		return cv;
	}

	@Override
	public String getName(int fid) {
		// The first field with a matching fid wins. Null comes back when fields is unset or
		// nothing matches.
		if (fields != null) {
			for (ItemTemplateFields itemTemplateFields : fields) {
				if (itemTemplateFields != null
						&& itemTemplateFields.fid == fid) {
					return itemTemplateFields.name;
				}
			}
		}
		return null;
	}

}
