/*
 * Helpers for subclasses that generate SQL scripts. prStart resets one shared static buffer, pr
 * and prLine append lines, and prEnd saves the text under the project directory and returns it.
 */
package com.test.conf.db.sql;

import com.test.conf.App;
import com.test.conf.data.AccountManager;
import com.test.conf.tool.FilePathUtility;
import com.test.conf.tool.FileUtility;
import com.test.conf.tool.LogTool;

/**
 * Collects a SQL script line by line; prEnd writes it to a file in the project directory.
 */
public class SqlCreate {
	/**
	 * Read once when the class loads, so a later account change is not reflected here.
	 */
	protected static final long CID = AccountManager.getCid();

	/**
	 * Shared by all callers, so two scripts must not be built at the same time.
	 */
	private static StringBuilder sScript = new StringBuilder();

	protected static void prStart() {
		sScript = new StringBuilder();
	}

	protected static void pr(String line) {
		sScript.append(line).append('\n');
	}

	protected static void prLine() {
		sScript.append('\n');
	}

	/**
	 * Returns the script; a failed write is only logged.
	 */
	protected static String prEnd(String fileName) {
		String script = sScript.toString();
		String filePath = FilePathUtility.GetProjectFilePath(App.CONTEXT, fileName, true);
		// WriteFile returns null on success and an error message otherwise.
		String failMsg = FileUtility.WriteFile(filePath, script.getBytes());
		if (failMsg != null) {
			LogTool.e("Fail to write " + filePath + ":" + failMsg);
		}
		return script;
	}
}
