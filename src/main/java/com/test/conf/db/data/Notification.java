/*
 * Carries a notification record between server JSON, a database cursor row and ContentValues, and
 * reports its creation time through TimeItem. Both readers cover the same eight fields, while
 * toSql writes a literal insert of seven of them and leaves read out. The cursor constructor hands
 * the row to the base class first and then records the result of parse in the inherited success
 * flag.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.data.MyDate;
import com.test.conf.db.SQL;
import com.test.conf.db.data.base.TimeItem;
import com.test.conf.tool.JsonTool;
import com.test.conf.tool.TimeTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends DBData implements TimeItem
{
    public long nid;
    public long cid;
    public String title;
    public MyDate ctime;
    public String content;
    public int operate;
    public String param;
    public boolean read;

    public static Notification parse(JSONObject item)
    {
        if(item == null)
        {
            return null;
        }
        Notification to = new Notification();
        to.nid = item.optLong("nid");
        to.cid = item.optLong("cid");
        to.title = item.optString("title");
        // ctime comes through the inherited getMyDateFromServer helper; the cursor path instead
        // converts a stored long with TimeTool.getLocalDate.
        to.ctime = getMyDateFromServer(item, "ctime");
        to.content = item.optString("content");
        to.operate = item.optInt("operate");
        to.param = item.optString("param");
        // read goes through JsonTool.getBoolean, the same helper ItemTemplateFields uses for
        // is_detail.
        to.read = JsonTool.getBoolean(item, "read");

        return to;
    }

    /**
     * A null or empty array yields null; an element that is not an object makes getJSONObject
     * throw.
     */
    public static ArrayList<Notification> parse(JSONArray array) throws JSONException
    {
        if(array == null || array.length() == 0)
        {
            return null;
        }
        int len = array.length();
        ArrayList<Notification> list = new ArrayList<Notification>(len);
        for(int i = 0 ; i < len ;i++)
        {
            JSONObject one = array.getJSONObject(i);
            Notification to = parse(one);
            list.add(to);
        }
        return list;
    }

    public Notification(){}

    public Notification(Cursor cs, SQLiteDatabase db){
        super(cs, db);
        success = parse(cs);
    }

    /**
     * Returns false only for a null cursor and otherwise overwrites every field of this object.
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
        operate = SQL.GetInt(cs, "operate");
        param = SQL.GetString(cs, "param");
        // Uses the two-argument GetBool, without the explicit false fallback that
        // ItemTemplateFields passes.
        read = SQL.GetBool(cs, "read");
        return true;
    }

	@Override
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues(8);
		values.put("nid", nid);
		values.put("cid", cid);
		values.put("title", title);
		// ctime is a MyDate, so it is written by the inherited cvput helper.
		cvput(values,"ctime",ctime);
		values.put("content", content);
		values.put("operate", operate);
		values.put("param", param);
		values.put("read", read);
		return values;
	}

	public static String toSql(long nid ,  long cid ,  String title ,  long ctime ,
							   String content ,  int operate , String param  )
	{

		// operate is an int and goes in unquoted through %d; the text values arrive already quoted
		// and escaped by sqlString.
		return String.format("insert into Notification(nid,  cid,  title, ctime, content, operate, param )  VALUES(%d, %d, %s, %d, %s, %d,%s);",
				nid ,  cid ,  sqlString(title) ,  ctime ,
				sqlString(content) ,  operate , sqlString(param)  );
	}

	private static String sqlString(String value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public long getTime()
	{
		// -1 marks a missing ctime.
		return  ctime != null ?ctime.getTime() : -1;
	}

}
