/*
 * Holds a named point with x and y coordinates and an fpid link. It converts between server JSON,
 * a cursor row, ContentValues and a literal insert. The floorPlan, accuracy, room and building
 * fields are not read or written by any of these conversions. They keep their defaults until
 * assigned from outside, and getName and getFloorPlanImagePixelAccuracy use them when present.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;

import com.test.conf.db.SQL;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Position extends DBData implements BuildingOrPositionOrRoom
{
    /**
     * -1 marks an unset id, but parse(JSONObject) overwrites it with 0 when the key is missing,
     * since optLong defaults to 0.
     */
    public long pid = -1;
    public long fpid = -1;
    public double x;
	public double y;
	public String name;
	public int type = TYPE_DEFAULT;

	public FloorPlan floorPlan;
	/**
	 * -1 means no accuracy is known.
	 */
	public float accuracy = -1;

    public final static int TYPE_DEFAULT = 0;
    public final static int TYPE_ROOM = 1;
	public final static int TYPE_PASSAGEWAY = 2;


    public static Position parse(JSONObject item){
        if(item == null){
            return null;
        }
        Position to = new Position();
        to.pid = item.optLong("pid");
        to.fpid = item.optLong("fpid");
        to.x = item.optDouble("x", 0);
        to.y = item.optDouble("y", 0);
        to.name = item.optString("name");
        to.type = item.optInt("type");
        return to;
    }

    public static ArrayList<Position> parse(JSONArray array) throws JSONException {
        if(array == null || array.length() == 0){
            return null;
        }
        int len = array.length();
        ArrayList<Position> list = new ArrayList<Position>(len);
        for(int i = 0 ; i < len ;i++){
            JSONObject one = array.getJSONObject(i);
            Position to = parse(one);
            list.add(to);
        }
        return list;
    }

    public Position(){

    }

    public Position(Cursor cs, SQLiteDatabase db){
        super(cs, db);
        success = parse(cs);
    }

	public boolean parse(Cursor cs)
    {
        if(cs == null){
            return false;
        }

        pid = SQL.GetLong(cs, "pid");
        fpid = SQL.GetLong(cs, "fpid");
        x = SQL.GetDouble(cs, "x");
		y = SQL.GetDouble(cs, "y");
		name = SQL.GetString(cs, "name");
		type = SQL.GetInt(cs, "type");
        return true;
    }

	@Override
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues(6);
		values.put("pid", pid);
		values.put("fpid", fpid);
		values.put("x", x);
		values.put("y", y);
		values.put("name", name);
		values.put("type", type);
		return values;
	}

	public static String toSql(long pid ,  long fpid ,  double x ,  double y ,
							   String name ,  int type)
	{

		// Locale.US keeps the decimal point as '.', so x = 1.5 prints as 1.500000 on any device
		// locale; %f rounds to six decimals.
		return String.format(Locale.US, "insert into Position(pid, fpid, x, y, name, type) VALUES(%d,%d,%f,%f,%s,%d);",
				pid ,  fpid ,  x ,  y ,  sqlString(name) ,  type);
	}

	private static String sqlString(String value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Divides accuracy by distanceeachpixel to turn it into image pixels, so accuracy 6 at 0.5 per
	 * pixel gives 12. Without a plan, or with a scale of zero or less, it returns -1. An unset
	 * accuracy of -1 is not checked and gives a negative value.
	 */
	public float getFloorPlanImagePixelAccuracy(){
		if(floorPlan == null || floorPlan.distanceeachpixel <= 0)
		{
			return -1;
		}
		return accuracy/floorPlan.distanceeachpixel;
	}

	public boolean isRoom(){
		return type == TYPE_ROOM;
	}

	@Override
	public String getName()
	{
		// Prefers the linked room's name when a room with a non-null name is attached, otherwise
		// falls back to this position's own name.
		return (room != null && room.room != null ? room.room : name);
	}

	@Override
	public int getType()
	{
		// 1 marks a position among BuildingOrPositionOrRoom kinds; Room returns 2.
		return 1;
	}

	public Room room;
	public Building building;

	public PointF getPos()
	{
		// Narrows both coordinates to float, so precision beyond float is lost.
		return new PointF((float)x,(float)y);
	}

}
