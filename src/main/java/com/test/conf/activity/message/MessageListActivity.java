/*
 * Base for paged message lists, where a subclass supplies the row layout, the binding, the
 * database read and the server request. onCreate shows the database rows at once and asks for the
 * first page. The subclass's request answers through onPageLoaded or onPageFailed, which replace
 * the list on the first page and append on later pages, and tell the footer controller how it
 * went. The controller supplies the page numbers and drives the more button and the scroll
 * handling.
 */
package com.test.conf.activity.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.test.conf.R;
import com.test.conf.activity.adapter.MyBaseAdapter;
import com.test.conf.activity.base.MessagesBaseActivity;
import com.test.conf.api.common.ResponseBean;
import com.test.conf.tool.LayoutInflaterTool;
import com.test.conf.tool.ToolToast;
import com.test.conf.view.freshandfooter.FooterListViewController;
import com.test.conf.view.freshandfooter.FooterListViewInterface;

import java.util.ArrayList;

/**
 * A list of news or notifications: the rows in the database first, then page 1 from the server in
 * their place, and the next page through the "more" footer while the server has more.
 */
public abstract class MessageListActivity<T> extends MessagesBaseActivity implements FooterListViewInterface {
	/**
	 * Page size for both the database read and each server request.
	 */
	protected static final int COUNT = 10;

	ListView listViewMain;
	/**
	 * Created with the activity as its FooterListViewInterface; init and the page numbers come
	 * later, in onCreate.
	 */
	FooterListViewController mFooterListViewController = new FooterListViewController(this);
	MyBaseAdapter<T> mAdapter = new MyBaseAdapter<T>(this) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row if there is one; binding is left to the subclass.
			View view = convertView != null ? convertView : LayoutInflaterTool.getView(mContext, getRowLayout());
			bindRow(view, getData(position));
			return view;
		}
	};

	protected abstract int getRowLayout();

	protected abstract void bindRow(View view, T data);

	protected abstract ArrayList<T> loadFromDB();

	/**
	 * Requests page of the server's list; the answer goes to onPageLoaded or onPageFailed.
	 */
	protected abstract void requestPage(int page, boolean firstPage);

	/**
	 * Subclasses call this from their own onCreate with a title; it calls the Activity's onCreate
	 * itself.
	 */
	protected void onCreate(Bundle savedInstanceState, int titleResID) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_list_view);
		setTitle(titleResID);
		addTitleBackButton();
		listViewMain = (ListView) findViewById(R.id.listViewMain);
		// Runs after listViewMain is found, since getListView hands out that field.
		mFooterListViewController.init(this);
		mFooterListViewController.setOnButtonMoreClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The controller's current page id is requested as a later page, so its rows are
				// appended.
				requestPage(mFooterListViewController.getPageID(), false);
			}
		});
		listViewMain.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mFooterListViewController.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mFooterListViewController.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		// The adapter is set and filled from the database before the request, so the list is not
		// empty while the answer is pending.
		listViewMain.setAdapter(mAdapter);
		mAdapter.setDatas(loadFromDB());
		// Requested as the first page, so its answer replaces the database rows.
		requestPage(mFooterListViewController.getFirstPageID(), true);
	}

	protected void onPageLoaded(ResponseBean bean, ArrayList<T> datas, int noMoreResID, boolean firstPage) {
		// The bean uses the page's rows to decide whether more exist; the footer is told the
		// outcome either way.
		boolean hasMore = bean.hasMoreData(datas, noMoreResID, firstPage);
		if (firstPage) {
			mAdapter.setDatas(datas);
			mFooterListViewController.markAsRefreshFinishSuccess(hasMore);
		} else {
			mAdapter.addDatas(datas);
			mFooterListViewController.markAsMoreFinishSuccess(hasMore);
		}
	}

	protected void onPageFailed(int failResID, boolean firstPage) {
		// On failure, the rows already shown stay, and only the footer state changes.
		ToolToast.ShowUIMsg(failResID);
		if (firstPage) {
			mFooterListViewController.markAsRefreshFinishFail();
		} else {
			mFooterListViewController.markAsMoreFinishFail();
		}
	}

	@Override
	public ListView getListView() {
		return listViewMain;
	}

	@Override
	public void onRefreshComplete(boolean isSuccess) {
		mFooterListViewController.onRefreshComplete(isSuccess);
	}
}
