/*
 * Reads the count and publishes it as a static value, then broadcasts; the broadcast carries no
 * extras, so receivers read getGlobalCount.
 */
package com.test.conf.api.all;

import com.test.conf.api.common.ResponseBean;
import com.test.conf.common.BroadcastCenter;

/**
 * data: {"count":n}, the number of notifications newer than the time asked about. It becomes the
 * global count (the Messages badge), announced by the notification-count broadcast.
 */
public class NotificationCountBean extends ResponseBean {
	private static int globalCount = 0;

	public int count = 0;

	public static int getGlobalCount() {
		return globalCount;
	}

	@Override
	public void initData() throws Exception {
		// optInt gives 0 for a missing or non-numeric count, which also resets the global count to
		// 0.
		count = getDataObject().optInt("count");
		globalCount = count;
		BroadcastCenter.sendBroadcastNotificationCount();
	}
}
