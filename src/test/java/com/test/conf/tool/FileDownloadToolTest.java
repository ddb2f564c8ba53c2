/*
 * Checks that when a new startDownload replaces a download that has already ended, only the new
 * download's finish reaches the listener. ServedTestBase serves the files at SERVER_URL and
 * provides waitFor.
 */
package com.test.conf.tool;

import static org.junit.Assert.assertEquals;

import com.test.conf.APPSetting;
import com.test.conf.activity.ServedTestBase;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class FileDownloadToolTest extends ServedTestBase {
	@Test
	public void aStoppedDownloadsQueuedFinishIsNotTheNewOnes() throws Exception {
		final ArrayList<String> finished = new ArrayList<String>();
		FileDownloadTool tool = new FileDownloadTool(new FileDownloadTool.FileDownloadListener() {
			public void onDownloadProgress(int total, int now) {
			}

			public void onDownloadFinish(FilePathUtility.FilePathInfor fpi) {
				finished.add(fpi.getFileWebUrl());
			}

			public void onDownloadCancel(String downloadingUrl) {
			}
		});
		String first = APPSetting.SERVER_URL + "/img/poster1.png", second = APPSetting.SERVER_URL + "/img/poster2.png";
		tool.startDownload(first);
		// Keeps the first download's thread so the test can wait for it to end before starting the
		// second one.
		Thread download = tool.mDownloadThread;
		download.join();
		tool.startDownload(second);
		// waitFor polls until some finish arrives. The list must then hold the second URL alone.
		waitFor(() -> !finished.isEmpty());
		assertEquals(Arrays.asList(second), finished);
	}
}
