/*
 * Represents a news item that moves between server JSON, a database row and ContentValues, and
 * exposes its creation time through TimeItem. The static parse reads JSON objects. The cursor
 * constructor passes the row to the base class and then stores the outcome of the instance parse
 * in the inherited success flag. toSql builds a literal insert statement instead of going through
 * ContentValues, and escapes each text value first.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.data.MyDate;
import com.test.conf.db.SQL;
import com.test.conf.db.data.base.TimeItem;
import com.test.conf.tool.TimeTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends DBData implements TimeItem
{
    public long nid;
    public long cid;
    public String title;
    public MyDate ctime;
    public String content;
    public String pic;
    public String piclow;
    public String topic;
    public int views;

    public static News parse(JSONObject item)
    {
        if(item == null)
        {
            return null;
        }
        News to = new News();
        to.nid = item.optLong("nid");
        to.cid = item.optLong("cid");
        to.title = item.optString("title");
        // ctime is converted by the inherited getMyDateFromServer helper, while the cursor path
        // reads a stored long and converts it with TimeTool.getLocalDate.
        to.ctime = getMyDateFromServer(item, "ctime");
        to.content = item.optString("content");
        to.pic = item.optString("pic");
        to.piclow = item.optString("piclow");
        to.topic = item.optString("topic");
        to.views = item.optInt("views");

        return to;
    }

    /**
     * Returns null for a null or empty array; each element must be an object or getJSONObject
     * throws.
     */
    public static ArrayList<News> parse(JSONArray array) throws JSONException
    {
        if(array == null || array.length() == 0)
        {
            return null;
        }
        int len = array.length();
        ArrayList<News> list = new ArrayList<News>(len);
        for(int i = 0 ; i < len ;i++)
        {
            JSONObject one = array.getJSONObject(i);
            News to = parse(one);
            list.add(to);
        }
        return list;
    }

    public News(){}

    public News(Cursor cs, SQLiteDatabase db){
        super(cs, db);
        // parse returns false only for a null cursor, so success is false exactly when no row was
        // given.
        success = parse(cs);
    }

    /**
     * Fills this existing object in place; pic and piclow are read through SQL.GetImageUrl rather
     * than GetString.
     */
    public boolean parse(Cursor cs)
    {
        if(cs == null)
        {
            return false;
        }

        nid = SQL.GetLong(cs, "nid");
        cid = SQL.GetLong(cs, "cid");
        title = SQL.GetString(cs, "title");
        ctime = TimeTool.getLocalDate(SQL.GetLong(cs, "ctime"));
        content = SQL.GetString(cs, "content");
        pic = SQL.GetImageUrl(cs, "pic");
        piclow = SQL.GetImageUrl(cs, "piclow");
        topic = SQL.GetString(cs, "topic");
        views = SQL.GetInt(cs, "views");
        return true;
    }

	@Override
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues(9);
		values.put("nid", nid);
		values.put("cid", cid);
		values.put("title", title);
		// ctime is a MyDate, so it goes through the inherited cvput helper instead of a direct
		// put.
		cvput(values,"ctime",ctime);
		values.put("content", content);
		values.put("pic", pic);
		values.put("piclow", piclow);
		values.put("topic", topic);
		values.put("views", views);
		return values;
	}

	/**
	 * views is not among the inserted columns, so this statement gives that column no value.
	 */
	public static String toSql(long nid ,  long cid ,  String title ,  long ctime ,
							   String content ,  String pic , String piclow ,
							   String topic  )
	{

		// Numbers go in through %d and text through the already quoted output of sqlString, so the
		// %s placeholders carry no quotes of their own.
		return String.format("insert into News(nid,  cid,  title, ctime,  content, pic, piclow,  topic )  VALUES(%d, %d, %s, %d, %s,%s,%s,%s);",
				nid ,  cid ,  sqlString(title) ,  ctime ,
				sqlString(content) ,  sqlString(pic) , sqlString(piclow) ,
				sqlString(topic)  );
	}

	private static String sqlString(String value)
	{
		// sqlEscapeString wraps the value in single quotes and doubles inner quotes, so it's
		// becomes 'it''s'; a null value becomes the text "null" through String.valueOf, not SQL
		// NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public long getTime()
	{
		// -1 marks a missing ctime.
		return  ctime != null ? ctime.getTime() : -1;
	}
}
