/*
 * Builds request URLs and the params added to every API call. prepareUrl joins the server address
 * and the path, so "all" gives SERVER_URL + "/all". addAPISystemParam returns a copy of the
 * caller's params with an app version and, when needed, the token.
 */
package com.test.conf.api;

import android.os.Bundle;

import com.test.conf.APPSetting;
import com.test.conf.api.common.ResponseBean;
import com.test.conf.data.AccountManager;

/**
 * Where an API path is on the server, and the params every request carries.
 */
public class APIPath {
	public static String prepareUrl(String apiPath) {
		return APPSetting.SERVER_URL + "/" + apiPath;
	}

	/**
	 * Returns a new Bundle: the caller's params (without the app's internal flag), the app
	 * version, and the token when the call needs login.
	 */
	public static Bundle addAPISystemParam(Bundle params, boolean needLogin) {
		Bundle all = new Bundle();
		if (params != null) {
			all.putAll(params);
		}
		// Removed from the copy only; the caller's Bundle keeps it.
		all.remove(ResponseBean.PARAM_FOR_OPEN_NEW_THREAD_FOR_DB);
		all.putString("appversion", APPSetting.getAppVersion());
		// When login is needed but the session is not valid, the request goes out without a token.
		if (needLogin && AccountManager.isSessionValid()) {
			all.putString("token", AccountManager.getToken());
		}
		return all;
	}
}
