/*
 * Describes a page whose type picks web-view or text-and-image display, and moves it between
 * server JSON, a cursor row and ContentValues. equals compares all six fields, using isEqualString
 * so that two null strings match. toSql builds a literal insert with each text value escaped. The
 * cursor constructor records the result of parse in the inherited success flag.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.SQL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page extends DBData
{
    /**
     * Values for the type field; parse(JSONObject) gives TYPE_WEBVIEW when type is missing, since
     * optInt defaults to 0.
     */
    public static int TYPE_WEBVIEW = 0;
    public static int TYPE_TEXT_IMG = 1;

    public long cid;
    public long pid;
    public int type;
    public String url;
    public String text;
    public String pic;

    public static Page parse(JSONObject item){
        if(item == null){
            return null;
        }
        Page to = new Page();
        to.cid = item.optLong("cid");
        to.pid = item.optLong("pid");
        to.type = item.optInt("type");
        to.url = item.optString("url");
        to.text = item.optString("text");
        to.pic = item.optString("pic");
        return to;
    }

    public static ArrayList<Page> parse(JSONArray array) throws JSONException {
        if(array == null || array.length() == 0){
            return null;
        }
        int len = array.length();
        ArrayList<Page> list = new ArrayList<Page>(len);
        for(int i = 0 ; i < len ;i++){
            JSONObject one = array.getJSONObject(i);
            Page to = parse(one);
            list.add(to);
        }
        return list;
    }

    public Page(){}

    public Page(Cursor cs, SQLiteDatabase db){
        super(cs, db);
        success = parse(cs);
    }

    /**
     * This overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is Page; a null page throws NullPointerException at page.cid.
     */
    public boolean equals(Page page){
        return cid == page.cid && pid == page.pid
                && type == page.type && isEqualString(url, page.url)
                && isEqualString(text, page.text)
                && isEqualString(pic, page.pic);
    }

    /**
     * Two nulls are equal, a single null is unequal, otherwise String.equals decides; for example
     * (null, "") gives false and (null, null) gives true.
     */
    public static boolean isEqualString(String a, String b){
        if(a != null && b!= null){
            return a.equals(b);
        }
        if(a != null || b!= null){
            return false;
        }
        return true;
    }

    /**
     * Returns false only for a null cursor; otherwise all six fields are replaced from the current
     * row.
     */
    public boolean parse(Cursor cs){
        if(cs == null){
            return false;
        }

        cid = SQL.GetLong(cs, "cid");
        pid = SQL.GetLong(cs, "pid");

        type = SQL.GetInt(cs, "type");
        url = SQL.GetString(cs, "url");
        text = SQL.GetString(cs, "text");
        // pic goes through GetImageUrl, while url and text are read as plain strings.
        pic = SQL.GetImageUrl(cs, "pic");
        return true;
    }

	@Override
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues(6);
		values.put("cid", cid);
		values.put("pid", pid);
		values.put("type", type);
		values.put("url", url);
		values.put("text", text);
		values.put("pic", pic);
		return values;
	}

	public static String toSql(long cid ,  long pid ,  int type ,  String url ,
							   String text ,  String pic )
	{

		return String.format("insert into Page(cid, pid, type, url,  text,  pic)  VALUES(%d, %d, %d, %s,%s,%s);",
				cid ,  pid ,  type ,  sqlString(url) ,
				sqlString(text) ,  sqlString(pic) );
	}

	private static String sqlString(String value)
	{
		// A null value becomes the quoted text "null" through String.valueOf.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

}
