/*
 * Shared helpers for the beans: group decides whether an answer's group touches its table, replace
 * clears and refills one table, and store runs an operation through
 * ConfSqlAdapterBaseClass.safeOpeate.
 */
package com.test.conf.api.all;

import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.ConfSqlAdapterBaseClass;
import com.test.conf.db.DBOperate;
import com.test.conf.db.data.DBData;
import com.test.conf.db.interfaces.DBSafeOperateInterface;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Groups of rows in an answer's data. A group the answer does not carry leaves its table alone
 * (null); a carried group, even an empty one, replaces the table.
 */
class BeanData {
	static <T> ArrayList<T> group(JSONObject data, String key, ArrayList<T> parsed) {
		// Example: data {"item":[]} gives an empty list for "item", which still clears server
		// rows; data without "item" gives null and the table is left as it is.
		if (!data.has(key)) {
			return null;
		}
		return parsed != null ? parsed : new ArrayList<T>();
	}

	static <T extends DBData> boolean replace(SQLiteDatabase db, String table, ArrayList<T> rows) {
		// A null group counts as success without touching the table.
		return rows == null || DBOperate.clearAllAndInsert(db, table, rows);
	}

	static boolean store(DBSafeOperateInterface operate) {
		return ConfSqlAdapterBaseClass.safeOpeate(operate);
	}
}
