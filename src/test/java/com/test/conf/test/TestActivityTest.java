/*
 * Checks that TestActivity is listed as one of the app's launcher entries, and that starting it
 * writes the SQL script files and runs them against a freshly copied database. Each file is read
 * back and checked by its first statement. The database is then checked through DBCall queries.
 */
package com.test.conf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.test.conf.App;
import com.test.conf.DBCall;
import com.test.conf.db.DBTestTool;
import com.test.conf.tool.FilePathUtility;
import com.test.conf.tool.FileUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	@Test
	public void itOpensFromItsLauncherEntryAndWritesAndRunsTheScripts() throws Exception {
		// Restricting the query to the app's package means only its own launcher activities are
		// matched.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.test.conf");
		boolean listed = false;
		for (ResolveInfo info : App.CONTEXT.getPackageManager().queryIntentActivities(launcher, 0)) {
			listed |= TestActivity.class.getName().equals(info.activityInfo.name);
		}
		assertTrue(listed);

		// The database must be copied before the activity starts, because the scripts run against
		// it.
		DBTestTool.copyDB();
		Robolectric.buildActivity(TestActivity.class, launcher).setup();
		String[] firstLines = new String[] {"delete from Session;", "delete from SocialMedia;"};
		String[] names = new String[] {"SqlSession.txt", "SqlMessage.txt"};
		for (int i = 0; i < names.length; i++) {
			String path = FilePathUtility.GetProjectFilePath(App.CONTEXT, names[i], false);
			// The buffer is sized from the file size so the whole script is read at once.
			byte[] text = new byte[(int) FileUtility.GetFileSize(path)];
			FileInputStream in = new FileInputStream(path);
			in.read(text);
			in.close();
			assertTrue(new String(text).startsWith(firstLines[i]));
		}
		// and the scripts ran on the database
		assertEquals(8, DBCall.getAllSessions().size());
		assertEquals(2, DBCall.getUserSubscribesAll().size());
		assertEquals(100, DBCall.getNews(0, 10).get(0).nid);
		assertEquals(3, DBCall.getAllContacts().size());
	}
}
