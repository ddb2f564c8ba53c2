/*
 * Parses one page of notifications in initData, and in onStoreDB inserts them into the
 * Notification table from inside BeanData.store, the same path NewsBean uses for news.
 */
package com.test.conf.api.all;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.test.conf.api.common.ResponseBean;
import com.test.conf.db.DBOperate;
import com.test.conf.db.DBTableNotification;
import com.test.conf.db.data.Notification;
import com.test.conf.db.interfaces.DBSafeOperateInterface;

import java.util.ArrayList;

/**
 * data: {"notification":[...]}, one page. New rows are added; stored ones keep their read mark.
 */
public class NotificationsBean extends ResponseBean {
	public ArrayList<Notification> notifications = null;

	@Override
	public void initData() throws Exception {
		notifications = Notification.parse(getDataObject().optJSONArray("notification"));
	}

	@Override
	public void onStoreDB(String apiPath, Bundle params) {
		BeanData.store(new DBSafeOperateInterface() {
			@Override
			public boolean doRealDB(SQLiteDatabase db) {
				// The field is read when the operation runs, so it holds the list initData parsed;
				// the insert's boolean is returned as the operation's result.
				return DBOperate.insertAll(db, DBTableNotification.TABLE_NAME, notifications);
			}
		});
	}
}
