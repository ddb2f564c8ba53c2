/*
 * News list on top of MessageListActivity: rows come from DBCall.getNews and pages from
 * APICall.news, and a tapped row opens that news by its nid.
 */
package com.test.conf.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.test.conf.APICall;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.api.all.NewsBean;
import com.test.conf.api.common.AbstractRequestListener;
import com.test.conf.api.exception.APIServerError;
import com.test.conf.data.AccountManager;
import com.test.conf.db.data.News;
import com.test.conf.tool.ConfActivityTool;

import java.util.ArrayList;

/**
 * The news list; a row opens its news.
 */
public class NewsActivity extends MessageListActivity<News> {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base's two-argument onCreate already calls the Activity's onCreate, so it is not
		// called again here.
		onCreate(savedInstanceState, R.string.news);
		// Set after that call, because listViewMain is found there.
		listViewMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				News news = mAdapter.getData(position);
				if (news != null) {
					ConfActivityTool.switchToANewsActivity(news.nid, NewsActivity.this);
				}
			}
		});
	}

	@Override
	protected int getRowLayout() {
		return R.layout.news_adapter;
	}

	/**
	 * Shows the title and time; a missing time shows as empty text.
	 */
	@Override
	protected void bindRow(View view, News news) {
		((TextView) view.findViewById(R.id.textViewTitle)).setText(news.title);
		((TextView) view.findViewById(R.id.textViewTime)).setText(news.ctime == null ? "" : news.ctime.toString());
	}

	@Override
	protected ArrayList<News> loadFromDB() {
		// The first COUNT stored rows, starting at offset 0.
		return DBCall.getNews(0, COUNT);
	}

	@Override
	protected void requestPage(int page, final boolean firstPage) {
		// firstPage is final so this listener can capture it; both error callbacks map to the same
		// failure message.
		APICall.news(AccountManager.getCid(), page, COUNT, new AbstractRequestListener<NewsBean>() {
			@Override
			public void onComplete(NewsBean bean) {
				onPageLoaded(bean, bean.news, R.string.news_no_more, firstPage);
			}

			@Override
			public void onAPIServerError(APIServerError error) {
				onPageFailed(R.string.news_fail_get, firstPage);
			}

			@Override
			public void onFault(Throwable fault) {
				onPageFailed(R.string.news_fail_get, firstPage);
			}
		});
	}
}
