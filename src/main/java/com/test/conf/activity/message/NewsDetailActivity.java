/*
 * Shows one news item given by its nid. The stored copy is drawn first, then a news_detail request
 * refreshes it, and on success the screen is drawn again from the database.
 */
package com.test.conf.activity.message;

import android.os.Bundle;
import android.widget.TextView;

import com.test.conf.APICall;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.base.MessagesBaseActivity;
import com.test.conf.api.all.NewsDetailBean;
import com.test.conf.api.common.AbstractRequestListener;
import com.test.conf.api.exception.APIServerError;
import com.test.conf.data.AccountManager;
import com.test.conf.db.data.News;
import com.test.conf.view.WebImageView;

/**
 * One news (extra KEY_NID): shown from the database at once, then refreshed from the server.
 */
public class NewsDetailActivity extends MessagesBaseActivity {
	/**
	 * Intent extra that holds the news id as a long.
	 */
	public static final String KEY_NID = "nid";

	long mNid;
	TextView textViewTitle;
	TextView textViewTime;
	WebImageView webImageView;
	TextView textViewContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		setTitle(R.string.news);
		addTitleBackButton();
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTime = (TextView) findViewById(R.id.textViewTime);
		webImageView = (WebImageView) findViewById(R.id.webImageView);
		textViewContent = (TextView) findViewById(R.id.textViewContent);

		// -1 when the extra is missing.
		mNid = getIntent().getLongExtra(KEY_NID, -1);
		// An id of zero or less shows the invalid-news title and sends no request.
		showNews(mNid > 0 ? DBCall.getNews(mNid) : null);
		if (mNid > 0) {
			APICall.news_detail(AccountManager.getCid(), mNid, listenerNewsDetail);
		}
	}

	/**
	 * Both error callbacks do nothing, so the stored version stays on screen.
	 */
	AbstractRequestListener<NewsDetailBean> listenerNewsDetail = new AbstractRequestListener<NewsDetailBean>() {
		@Override
		public void onComplete(NewsDetailBean bean) {
			// The bean has stored the news; the database gives its picture as a full URL.
			showNews(DBCall.getNews(mNid));
		}

		@Override
		public void onAPIServerError(APIServerError error) {
		}

		@Override
		public void onFault(Throwable fault) {
		}
	};

	private void showNews(News news) {
		// Only the title changes in that case; the time, picture and content keep whatever they
		// showed before.
		if (news == null) {
			textViewTitle.setText(R.string.invalid_news);
			return;
		}
		textViewTitle.setText(news.title);
		textViewTime.setText(news.ctime == null ? "" : news.ctime.toString());
		webImageView.setNewImageSrc(news.pic);
		textViewContent.setText(news.content);
	}
}
