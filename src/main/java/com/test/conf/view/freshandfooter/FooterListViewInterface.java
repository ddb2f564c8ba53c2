/*
 * Implemented by a paged-list screen so the controller can reach its ListView and report
 * first-page reloads.
 */
package com.test.conf.view.freshandfooter;

import android.widget.ListView;

/**
 * The list a FooterListViewController puts its "more" footer on.
 */
public interface FooterListViewInterface {
	ListView getListView();

	/**
	 * Called when the first page has been (or failed to be) reloaded.
	 */
	void onRefreshComplete(boolean isSuccess);
}
