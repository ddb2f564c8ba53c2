/*
 * Checks that GetAssetFileSize leaves the app's shared AssetManager usable, since opening the same
 * asset afterwards must not throw.
 */
package com.test.conf.tool;

import com.test.conf.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilityTest {
	@Test
	public void theAssetSizeLeavesTheAppsAssetsOpen() throws Exception {
		FileUtility.GetAssetFileSize(App.CONTEXT, "edas.xml");
		App.CONTEXT.getAssets().open("edas.xml").close();
	}
}
