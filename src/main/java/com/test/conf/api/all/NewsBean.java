/*
 * Parses one page of news in initData, and in onStoreDB inserts those rows into the News table
 * through an anonymous DBSafeOperateInterface passed to BeanData.store.
 */
package com.test.conf.api.all;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.test.conf.api.common.ResponseBean;
import com.test.conf.db.DBOperate;
import com.test.conf.db.DBTableNews;
import com.test.conf.db.data.News;
import com.test.conf.db.interfaces.DBSafeOperateInterface;

import java.util.ArrayList;

/**
 * data: {"news":[...]}, one page. New rows are added; stored ones stay.
 */
public class NewsBean extends ResponseBean {
	public ArrayList<News> news = null;

	@Override
	public void initData() throws Exception {
		news = News.parse(getDataObject().optJSONArray("news"));
	}

	@Override
	public void onStoreDB(String apiPath, Bundle params) {
		BeanData.store(new DBSafeOperateInterface() {
			@Override
			public boolean doRealDB(SQLiteDatabase db) {
				// The field is read when the operation runs, so it holds whatever initData parsed;
				// the insert's boolean becomes doRealDB's result.
				return DBOperate.insertAll(db, DBTableNews.TABLE_NAME, news);
			}
		});
	}
}
