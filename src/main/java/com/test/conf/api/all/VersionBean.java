/*
 * Reads the two version codes, each defaulting to -1 when absent, and passes them to
 * AppVersionTool.setNewVersion as soon as the response is parsed; there is no database step.
 */
package com.test.conf.api.all;

import com.test.conf.api.common.ResponseBean;
import com.test.conf.tool.AppVersionTool;

import org.json.JSONObject;

/**
 * data: {"lastest_version":int, "oldest_version":int}, packed as AppVersionTool.getAppVersionCode.
 * They go to AppVersionTool, which sends the version broadcast.
 */
public class VersionBean extends ResponseBean {
	public int lastest_version = -1;
	public int oldest_version = -1;

	@Override
	public void initData() throws Exception {
		JSONObject data = getDataObject();
		lastest_version = data.optInt("lastest_version", -1);
		oldest_version = data.optInt("oldest_version", -1);
		AppVersionTool.setNewVersion(lastest_version, oldest_version);
	}
}
