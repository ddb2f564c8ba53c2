/*
 * Parses a single news object and writes it over the stored row; replaceData is called directly,
 * not through BeanData.store.
 */
package com.test.conf.api.all;

import android.os.Bundle;

import com.test.conf.api.common.ResponseBean;
import com.test.conf.db.DBOperate;
import com.test.conf.db.DBTableNews;
import com.test.conf.db.data.News;

/**
 * data: {"news":{...}}. The row replaces the stored one.
 */
public class NewsDetailBean extends ResponseBean {
	public News news = null;

	@Override
	public void initData() throws Exception {
		news = News.parse(getDataObject().optJSONObject("news"));
	}

	@Override
	public void onStoreDB(String apiPath, Bundle params) {
		// Nothing is written when parsing produced null.
		if (news != null) {
			DBOperate.replaceData(DBTableNews.TABLE_NAME, news.getContentValues());
		}
	}
}
