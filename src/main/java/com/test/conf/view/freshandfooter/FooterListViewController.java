/*
 * Manages paging numbers and a "load more" footer for the ListView that a FooterListViewInterface
 * supplies. It keeps one next-page number for a single list, plus a map of next-page numbers per
 * tag. After a refresh or a load-more request finishes, the caller invokes the matching mark*
 * method. That method advances or resets the page number, then adds or removes the footer
 * depending on whether another page exists. The footer switches between a button and a progress
 * bar with text. Clicking the button, or stopping a scroll at the bottom, goes through
 * callMoreListener to the outside listener. Call init before any footer is added, and forward the
 * list's scroll events to onScroll and onScrollStateChanged.
 */
package com.test.conf.view.freshandfooter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.interfaces.SimpleCallBack;
import com.test.conf.tool.LayoutInflaterTool;
import com.test.conf.tool.LogTool;

import java.util.HashMap;
import java.util.Map;

public class FooterListViewController {
	// --------------------Fresh--------------------
	// --------------------Footer--------------------
	protected static final int FIRST_PAGE = 1;// 从1开始

	// --------------------已经变量设置初始值--------------------
	private FooterListViewInterface mListViewInterface = null;// 构造时由listview传来
	private Context mContext = null;// init获取context以加载view

	/**
	 * Holds the page to request next, not the page last loaded.
	 */
	private int mPageID = FIRST_PAGE;// 分页用页码
	/**
	 * Created lazily by addPageIdFor; while it is null or lacks a tag, getPageID(tag) reports
	 * FIRST_PAGE.
	 */
	private Map<Integer, Integer> mPageMapIDs = null;// 按标签分页用页码map

	/**
	 * Serves as the "footer created" flag; removeFooterView resets it to null, so the next
	 * addFooterView inflates a fresh footer.
	 */
	View footView = null;// 显示load more的footer view，未创建时为null
	/**
	 * true：该footer View显示 <br/>
	 * false：该footer View不再显示
	 */
	private boolean mEnableFooterView = true;
	/** 判断footerView是否已经被添加了 */
	protected boolean isFooterViewAdded = false;

	// --------------------中间变量设置初始值--------------------
	// 加载更多按钮
	Button buttonMore;
	// 加载中进度条
	ProgressBar progressBarMain;
	// 加载中提示文字
	TextView textViewLoading;

	/**
	 * Attached to the footer button; all gating of the click happens in callMoreListener.
	 */
	View.OnClickListener mButtonMoreInsideListener = new View.OnClickListener() {
		public void onClick(View v) {
			callMoreListener(v);
		}
	};

	/**
	 * While null, neither button clicks nor reaching the bottom trigger a load.
	 */
	View.OnClickListener mButtonMoreOutsideListener = null;// 外部设置的加载更多事件

	SimpleCallBack mOnReachBottomListener = null;// 监听滚动至listview底部的回调
	
	/**
	 * constructor
	 * 
	 * @param listViewInterface
	 *            ListView接口
	 */
	public FooterListViewController(FooterListViewInterface listViewInterface) {
		super();
		mListViewInterface = listViewInterface;
	}

	/**
	 * Must run before addFooterView, which inflates the footer with mContext; it also turns on
	 * loading when the list reaches the bottom.
	 */
	public void init(Context context) {
		mContext = context;

		// Listener to process load more items when user reaches the end of the
		// list
		this.setCallMoreListenerWhenReachBottom(true);
	}

	/**
	 * 刷新第一页
	 */
	protected void onRefresh() {
		// Only switches the footer to its loading look if a footer exists; the page number is
		// reset later in markAsRefreshFinish, not here.
		this.changeFooterViewToLoading();
	}

	public void markAsRefreshFinishSuccess(boolean isNextReservedPage) {
		this.markAsRefreshFinish(true, isNextReservedPage);
	}

	public void markAsRefreshFinishFail() {
		this.markAsRefreshFinish(false, false);
	}

	/**
	 * On failure, the page number and footer stay as they were and only the interface is told; on
	 * success with more pages, the page number is reset to 2 whatever it was before, e.g. 5
	 * becomes 2.
	 */
	private void markAsRefreshFinish(boolean isSuccess, boolean isNextReservedPage) {
		// 去下一页
		if (isSuccess) {
			if (isNextReservedPage) {
				// ----请求数据成功并且有下一页---------
				this.mPageID = FIRST_PAGE + 1;// 2
				this.addFooterView();
			} else {
				// ---没有下一页，本次为最后一页，移除footerview---
				this.removeFooterView();
			}
		}

		this.mListViewInterface.onRefreshComplete(isSuccess);
	}

	/**
	 * 刷新完成处理
	 * 
	 * @param isSuccess
	 *            - 是否加载成功
	 */
	public void onRefreshComplete(boolean isSuccess) {

		// ----改变底部View状态为加载完成状态----
		this.changeFooterViewAfterLoad();

		// Has no effect when the footer was removed because there is no next page.
		this.showFooterView();// 显示底部点击按钮

	}

	public void markAsMoreFinishSuccess(boolean isNextReservedPage) {
		this.markAsMoreFinish(true, isNextReservedPage);
	}

	public void markAsMoreFinishFail() {
		this.markAsMoreFinish(false, false);
	}

	/**
	 * On success with more pages, the page number steps by one, e.g. 2 becomes 3; the footer is
	 * reset to its button look even on failure, so the user can press "more" again.
	 */
	private void markAsMoreFinish(boolean isSuccess, boolean isNextReservedPage) {
		// 去下一页
		if (isSuccess) {
			if (isNextReservedPage) {
				// ----请求数据成功并且有下一页---------
				this.mPageID++;
				this.addFooterView();
			} else {
				// ---没有下一页，本次为最后一页，移除footerview---
				this.removeFooterView();
			}
		}
		// ----改变底部View状态为加载完成状态----
		this.changeFooterViewAfterLoad();
	}
	
	/**
	 * 获取下一次加载的页面号
	 */
	public int getPageID() {
		return this.mPageID;
	}

	/**
	 * 获取加载的第一页页面号
	 * 
	 */
	public int getFirstPageID() {
		return FIRST_PAGE;// 从第一页开始
	}
	
	/**
	 * 获取对应标签的页面号
	 */
	public int getPageID(int tag) {
		// A tag that was never loaded, or a map that was never created, yields FIRST_PAGE.
		if (this.mPageMapIDs != null) {
			Integer pid = this.mPageMapIDs.get(tag);
			if (pid != null) {
				return pid;
			}
		}
		return FIRST_PAGE;
	}

	/**
	 * 刷新完成后调用
	 * 
	 * @param isNextReservedPage
	 *            - 是否还有下一页
	 * @param tag
	 *            - 操作的标签（tab）
	 * @param isTagFocus
	 *            - 标签是否有焦点
	 */
	public void markAsRefreshFinishSuccess(boolean isNextReservedPage, int tag, boolean isTagFocus) {
		this.markAsRefreshFinish(true, isNextReservedPage, tag, isTagFocus);
	}

	/**
	 * 刷新完成后调用
	 * 
	 * @param tag
	 *            - 操作的标签（tab）
	 * @param isTagFocus
	 *            - 标签是否有焦点
	 */
	public void markAsRefreshFinishFail(int tag, boolean isTagFocus) {
		this.markAsRefreshFinish(false, false, tag, isTagFocus);
	}

	/**
	 * Page numbers are kept for every tag: a refresh with more pages sets the tag's next page to 2.
	 * The footer and refresh state are touched only for the focused tag, since all tags share one
	 * footer.
	 */
	private void markAsRefreshFinish(boolean isSuccess, boolean isNextReservedPage, int tag, boolean isTagFocus) {
		if (isSuccess) {
			if (isNextReservedPage) {
				// A refresh starts the tag again from page 2.
				if (this.mPageMapIDs != null) {
					// Dropping the entry first makes addPageIdFor store 2 instead of incrementing,
					// e.g. a tag on page 4 goes back to 2.
					this.mPageMapIDs.remove(tag);
				}
				this.addPageIdFor(tag);
				if (isTagFocus) {
					this.addFooterView();
				}
			} else {
				if (isTagFocus) {
					this.removeFooterView();
				}
			}
		}
		// The interface is notified only for the focused tag, because the footer and refresh state
		// belong to whatever tag is on screen.
		if (isTagFocus) {
			this.mListViewInterface.onRefreshComplete(isSuccess);
		}
	}

	/**
	 * 加载完成后调用
	 * 
	 * @param isNextReservedPage
	 *            - 是否还有下一页
	 * @param tag
	 *            - 操作的标签（tab）
	 * @param isTagFocus
	 *            - 标签是否有焦点
	 */
	public void markAsMoreFinishSuccess(boolean isNextReservedPage, int tag, boolean isTagFocus) {
		this.markAsMoreFinish(true, isNextReservedPage, tag, isTagFocus);
	}

	/**
	 * 加载完成后调用
	 * 
	 * @param tag
	 *            - 操作的标签（tab）
	 * @param isTagFocus
	 *            - 标签是否有焦点
	 */
	public void markAsMoreFinishFail(int tag, boolean isTagFocus) {
		this.markAsMoreFinish(false, false, tag, isTagFocus);
	}

	/**
	 * Always advances the tag's own page, e.g. 2 to 3, but touches the shared footer only when the
	 * tag has focus.
	 */
	private void markAsMoreFinish(boolean isSuccess, boolean isNextReservedPage, int tag, boolean isTagFocus) {
		if (isSuccess) {
			if (isNextReservedPage) {
				this.addPageIdFor(tag);
				if (isTagFocus) {
					this.addFooterView();
				}
			} else {
				if (isTagFocus) {
					this.removeFooterView();
				}
			}
		}

		if (isTagFocus) {
			// 更改底部显示
			this.changeFooterViewAfterLoad();
		}
	}

	/**
	 * 在某一标签的页号数据上加1
	 * 
	 * @param tag
	 */
	private void addPageIdFor(int tag) {
		if (this.mPageMapIDs == null) {
			this.mPageMapIDs = new HashMap<Integer, Integer>(2);// 初始容量2
		}

		Integer pid = this.mPageMapIDs.get(tag);
		// A tag seen for the first time has loaded page 1, so its next page is 2.
		if (pid == null) {
			// 设为第2页
			this.mPageMapIDs.put(tag, FIRST_PAGE + 1);
		} else {
			// 请求成功并且有下一页则页码+1
			this.mPageMapIDs.put(tag, pid + 1);
		}
	}

	/**
	 * 设置是否启用footer View
	 * 
	 * @param enableFooterView
	 *            - true:该footer View显示<br/>
	 *            false:该footer View不再显示
	 */
	public void setEnableFooterView(boolean enableFooterView) {
		// Only stops future addFooterView calls; a footer already attached stays until
		// removeFooterView runs.
		this.mEnableFooterView = enableFooterView;
	}

	// ------------------------------------------------------------------------------------------
	/**
	 * 从ListView中删除最底部的View
	 */
	public void removeFooterView() {
		LogTool.d(FooterListViewController.this, "removeFooterView");

		// Does nothing when no footer exists, so repeated calls are harmless.
		if (this.footView != null) {// 已添加过footer才移除
			ListView listView = this.mListViewInterface.getListView();
			listView.removeFooterView(this.footView);
			this.isFooterViewAdded = false;// 标记footer为空了
			this.footView = null;
		}
	}

	/**
	 * 添加最底部的View至ListView
	 */
	public void addFooterView() {
		LogTool.d(FooterListViewController.this, "addFooterView");

		if (!this.mEnableFooterView) {
			return;
		}

		// Inflates and attaches the footer only once while it exists; later calls only make it
		// visible.
		if (this.footView == null) {
			LogTool.d(FooterListViewController.this, "createFooterView");
			// 加载footer view布局
			this.footView = LayoutInflaterTool.getView(this.mContext, R.layout.list_view_footer_get_more);

			this.buttonMore = (Button) this.footView.findViewById(R.id.buttonMore);
			this.buttonMore.setOnClickListener(this.mButtonMoreInsideListener);
			this.progressBarMain = (ProgressBar) this.footView.findViewById(R.id.progressBarMain);
			this.textViewLoading = (TextView) this.footView.findViewById(R.id.textViewLoading);

			// 第一次生成view时显示加载更多按钮
			this.changeFooterViewAfterLoad();

			// 添加到底部
			ListView listView = this.mListViewInterface.getListView();
			listView.addFooterView(this.footView);
			this.isFooterViewAdded = true;
			// Asks the list to lay out again so the newly attached footer is measured and shown.
			listView.requestLayout();
		}

		this.showFooterView();
	}

	public void showFooterView() {
		LogTool.d(FooterListViewController.this, "showFooterView");
		if (this.footView != null) {
			this.footView.setVisibility(View.VISIBLE);
		} else {
			LogTool.d(FooterListViewController.this, "showFooterView: null");
		}
	}

	public void hideFooterView() {
		LogTool.d(FooterListViewController.this, "hideFooterView");
		if (this.footView != null) {
			this.footView.setVisibility(View.GONE);
		} else {
			LogTool.d(FooterListViewController.this, "hideFooterView: null");
		}
	}

	/**
	 * 设置正在加载时，底部显示的View
	 */
	public void changeFooterViewToLoading() {

		// The child views are found only when the footer is created, so they are touched only
		// while footView exists.
		if (this.footView == null) {
			LogTool.d(FooterListViewController.this, "changeFooterViewToLoading: null");
		} else {
			// 隐藏按钮
			this.buttonMore.setVisibility(View.GONE);
			// 显示进度条
			this.progressBarMain.setVisibility(View.VISIBLE);
			// 显示加载提示
			this.textViewLoading.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 设置 加载完成时，底部显示的View
	 */
	public void changeFooterViewAfterLoad() {

		if (this.footView == null) {
			LogTool.d(FooterListViewController.this, "changeFooterViewAfterLoad: null");
		} else {
			// 显示按钮
			this.buttonMore.setVisibility(View.VISIBLE);

			// 隐藏进度条
			this.progressBarMain.setVisibility(View.GONE);
			// 隐藏加载提示
			this.textViewLoading.setVisibility(View.GONE);
		}

	}

	protected void callMoreListener(View v) {
		// Needs an outside listener and an attached footer. The button must also be visible:
		// changeFooterViewToLoading hides it before forwarding, which blocks repeat triggers until
		// changeFooterViewAfterLoad shows it again. v is null when the call comes from reaching
		// the bottom.
		if (this.mButtonMoreOutsideListener != null && this.isFooterViewAdded) {
			// 只在按钮可见（未处于加载中）时触发
			if (this.footView != null && this.buttonMore != null && this.buttonMore.getVisibility() == View.VISIBLE) {
				this.changeFooterViewToLoading();
				this.mButtonMoreOutsideListener.onClick(v);
			}
		}
	}

	/**
	 * 设置滚动到底部时是否调用"more"按钮的事件
	 * 
	 * @param call
	 *            - true: 滚动到底部时调用
	 */
	public void setCallMoreListenerWhenReachBottom(boolean call) {
		// Passing true replaces any callback set earlier through setOnReachBottomListener.
		if (call == true) {
			this.setOnReachBottomListener(new SimpleCallBack() {

				@Override
				public boolean CallFunction() {
					//与按钮buttonMore的点击事件一样
					FooterListViewController.this.callMoreListener(null);
					// onScrollStateChanged ignores this return value.
					return false;
				}
			});
		} else {
			this.setOnReachBottomListener(null);
		}
	}

	/**
	 * 设置 加载更多按钮 事件
	 * 
	 * @param l
	 */
	public void setOnButtonMoreClickListener(View.OnClickListener l) {
		this.mButtonMoreOutsideListener = l;
	}

	/**
	 * 当滚动到listview的最低部时，所需要执行的操作
	 * 
	 */
	public void setOnReachBottomListener(SimpleCallBack l) {
		this.mOnReachBottomListener = l;
	}

	/**************************************************************************/
	/* Field Util */

	/**
	 * 滚动位置，用于判断是否到达底部
	 * 
	 */
	private int firstItemIndex = 0;
	private int mLastItem = 0;// 最后一个可见项的位置
	private int mTotalItemCount = 0;

	/**
	 * 底部加载回调事件
	 * 
	 * @param view
	 * @param firstVisiableItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		
		this.firstItemIndex = firstVisiableItem;

		// Example: first visible item 10 with 5 visible gives last item 14; with 15 items in total
		// this counts as the bottom.
		this.mLastItem = firstVisiableItem + visibleItemCount - 1;// 位置从0开始

		this.mTotalItemCount = totalItemCount;
	}

	/**
	 * 底部加载回调事件
	 * 
	 * @param view
	 * @param scrollState
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires once scrolling has stopped with the last item visible; an empty list also matches,
		// since 0 visible items give -1, which equals 0 - 1.
		if (this.mLastItem == this.mTotalItemCount - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			if (this.mOnReachBottomListener != null) {
				this.mOnReachBottomListener.CallFunction();
			}

			LogTool.d(FooterListViewController.this, "reach bottom");
		}
	}
	/**************************************************************************/
}
