/*
 * Holds one template-field row and converts it between three forms: a server JSON object, a
 * database cursor row and ContentValues for writing back. Both readers use the same six keys that
 * getContentValues writes, so a value read either way can be stored again unchanged.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.test.conf.db.SQL;
import com.test.conf.tool.JsonTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemTemplateFields extends DBData
{
	public long itid;
	public int  fid;
	public String  name;
	public int orderid;
	public boolean is_detail;
	public int width;

    /**
     * Missing keys fall back to 0 from optLong and optInt and to the empty string from optString,
     * so a partial object still gives a record, not null.
     */
    public static ItemTemplateFields parse(JSONObject item){
        if(item == null){
            return null;
        }
        ItemTemplateFields to = new ItemTemplateFields();
        to.itid = item.optLong("itid");
        to.fid = item.optInt("fid");
        to.name = item.optString("name");
        to.orderid = item.optInt("orderid");
        to.is_detail = JsonTool.getBoolean(item, "is_detail");
        to.width = item.optInt("width");

        return to;
    }

    /**
     * An empty array returns null, not an empty list, so callers must check for null; an element
     * that is not an object makes getJSONObject throw.
     */
    public static ArrayList<ItemTemplateFields> parse(JSONArray array) throws JSONException {
        if(array == null || array.length() == 0){
            return null;
        }
        int len = array.length();
        ArrayList<ItemTemplateFields> list = new ArrayList<ItemTemplateFields>(len);
        for(int i = 0 ; i < len ;i++){
            JSONObject one = array.getJSONObject(i);
            ItemTemplateFields to = ItemTemplateFields.parse(one);
            list.add(to);
        }
        return list;
    }

    /**
     * Unlike the other row classes here, this reader is a static factory: a null cursor gives
     * null, and an is_detail read through GetBool falls back to false.
     */
    public static ItemTemplateFields parse(Cursor cs){
        if(cs == null) return null;
        ItemTemplateFields item = new ItemTemplateFields();
        item.itid = SQL.GetLong(cs, "itid");
        item.fid = SQL.GetInt(cs, "fid");
        item.name = SQL.GetString(cs, "name");
        item.orderid = SQL.GetInt(cs, "orderid");
        item.is_detail = SQL.GetBool(cs, "is_detail", false);
        item.width = SQL.GetInt(cs, "width");
        return item;
    }

    @Override
	public ContentValues getContentValues()
	{
		// The capacity of 6 matches the six columns put below.
		ContentValues values = new ContentValues(6);
		values.put("itid", itid);
		values.put("fid", fid);
		values.put("name", name);
		values.put("orderid", orderid);
		values.put("is_detail", is_detail);
		values.put("width", width);
		return values;
	}
}
