/*
 * Maps a record of rid, cid and url between server JSON, a database cursor and ContentValues, and
 * can also render it as a literal insert statement. The cursor constructor stores the result of
 * parse in the inherited success flag.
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

public class NewsRss extends DBData
{
    public long rid;
    public long cid;
    public String url;

    public static NewsRss parse(JSONObject item){
        if(item == null){
            return null;
        }
        NewsRss to = new NewsRss();
        to.rid = item.optLong("rid");
        to.cid = item.optLong("cid");
        // A missing url becomes the empty string, not null.
        to.url = item.optString("url");

        return to;
    }

    /**
     * A null or empty array yields null rather than an empty list.
     */
    public static ArrayList<NewsRss> parse(JSONArray array) throws JSONException {
        if(array == null || array.length() == 0){
            return null;
        }
        int len = array.length();
        ArrayList<NewsRss> list = new ArrayList<NewsRss>(len);
        for(int i = 0 ; i < len ;i++){
            JSONObject one = array.getJSONObject(i);
            NewsRss to = NewsRss.parse(one);
            list.add(to);
        }
        return list;
    }

    public NewsRss(){}

    public NewsRss(Cursor cs, SQLiteDatabase db){
        super(cs, db);
        success = parse(cs);
    }

    /**
     * Returns false only for a null cursor; otherwise all three fields are overwritten from the
     * current row.
     */
    public boolean parse(Cursor cs){
        if(cs == null){
            return false;
        }

        rid = SQL.GetLong(cs, "rid");
        cid = SQL.GetLong(cs, "cid");
        url = SQL.GetString(cs, "url");
        return true;
    }

	@Override
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues(3);
		values.put("rid", rid);
		values.put("cid", cid);
		values.put("url", url);
		return values;
	}

	public static String toSql(long rid ,  long cid ,  String url  )
	{

		return String.format("insert into NewsRss(rid, cid, url)  VALUES(%d, %d, %s);",
				rid ,  cid , sqlString(url)  );
	}

	private static String sqlString(String value)
	{
		// String.valueOf turns a null url into the text "null" before quoting, so it is inserted
		// as a string, not SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

}
