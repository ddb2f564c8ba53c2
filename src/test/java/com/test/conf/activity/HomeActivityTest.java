/*
 * Tests HomeActivity's poster gallery against the served data. startHome launches the activity and
 * waits until the counter shows the expected n/total text, which marks the posters as loaded.
 * Tests then click the arrows and fling the gallery to check that the counter wraps around, that
 * the shown poster fills the gallery, and that images are cached only as they come into view.
 * Another test edits the server's poster rows and pauses and resumes to make the activity fetch
 * again, and the last calls hasDifferentPoster directly through reflection.
 */
package com.test.conf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.test.conf.App;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.message.NewsDetailActivity;
import com.test.conf.db.data.Poster;
import com.test.conf.tool.FilePathUtility;
import com.test.conf.view.NewGallery;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeActivityTest extends ServedTestBase {
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	/**
	 * Reads the gallery counter text, for example 2/3.
	 */
	private String number() {
		return ((TextView) home.findViewById(R.id.textViewNumber)).getText().toString();
	}

	private void startHome(final String number) throws InterruptedException {
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		// The counter reaching the expected text is the signal that the load has finished.
		waitFor(() -> number.equals(number()));
	}

	/** The poster at position fills the gallery's view. */
	private void assertInView(int position) {
		// The gallery's first child holds one view per poster, and the scroll is waited for
		// because it may not be finished yet.
		final NewGallery gallery = (NewGallery) home.findViewById(R.id.gallery);
		final View poster = ((ViewGroup) gallery.getChildAt(0)).getChildAt(position);
		waitFor(() -> gallery.getScrollX() == poster.getLeft());
		assertEquals(gallery.getWidth(), poster.getWidth());
	}

	private static boolean cached(String url) {
		// True once a cached file exists for the url.
		return FilePathUtility.checkWebFileCache(App.CONTEXT, url, true, false).isFileExists();
	}

	@Test
	public void postersFromTheServerWrapAroundAndOpenTheirNews() throws Exception {
		startHome("1/3");
		final ArrayList<Poster> posters = DBCall.getPosters();
		// With three posters and the first shown, the left arrow is visible because it wraps to
		// the last.
		assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayoutLeft).getVisibility());
		waitFor(() -> cached(posters.get(0).pic));
		// Only the shown poster's image has been fetched; the second is not cached yet.
		assertFalse(cached(posters.get(1).pic));

		home.findViewById(R.id.linearLayoutRight).performClick();
		assertEquals("2/3", number());
		assertInView(1);
		waitFor(() -> cached(posters.get(1).pic));
		home.findViewById(R.id.linearLayoutLeft).performClick();
		// Two left clicks from 2/3 go to 1/3 and then wrap to 3/3.
		home.findViewById(R.id.linearLayoutLeft).performClick();
		assertEquals("3/3", number());
		NewGallery gallery = (NewGallery) home.findViewById(R.id.gallery);
		// A negative x velocity moves forward, wrapping 3/3 to 1/3, while a positive one moves
		// back.
		gallery.onFling(null, null, -1000, 0);
		assertEquals("1/3", number());
		gallery.onFling(null, null, 1000, 0);
		assertEquals("3/3", number());
		// A velocity of 500 is not taken as a fling, so onFling returns false.
		assertFalse(gallery.onFling(null, null, 500, 0));

		ViewGroup items = (ViewGroup) gallery.getChildAt(0);
		// Clicking the second poster starts nothing, while clicking the first starts
		// NewsDetailActivity with nid 3.
		items.getChildAt(1).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		items.getChildAt(0).performClick();
		Intent news = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(3, news.getLongExtra(NewsDetailActivity.KEY_NID, -1));
	}

	@Test
	public void aChangedPosterListShowsAfterThePosterCall() throws Exception {
		startHome("1/3");
		// Changing the first poster's pic and moving the third to cid 5 leaves two posters for cid
		// 4, one of them with a new image.
		server.rows("poster", 4).getJSONObject(0).put("pic", "img/poster3.png");
		server.rows("poster", 4).getJSONObject(2).put("cid", 5);
		// Pausing and resuming makes the activity ask the server again.
		controller.pause().resume();
		waitFor(() -> "1/2".equals(number()));
		waitFor(() -> cached(DBCall.getPosters().get(0).pic));
		assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayoutRight).getVisibility());
		server.rows("poster", 4).getJSONObject(1).put("cid", 5);
		controller.pause().resume();
		// With one poster left, the right arrow is hidden.
		waitFor(() -> home.findViewById(R.id.linearLayoutRight).getVisibility() == View.GONE);
		server.rows("poster", 4).getJSONObject(0).put("cid", 5);
		controller.pause().resume();
		// With no posters, the counter is empty and the gallery holds no views.
		waitFor(() -> "".equals(number()));
		assertEquals(0, ((ViewGroup) ((NewGallery) home.findViewById(R.id.gallery)).getChildAt(0)).getChildCount());
	}

	@Test
	public void hasDifferentPosterComparesPidAndPicInOrder() throws Exception {
		// Only create() is run, since hasDifferentPoster needs an instance but not a shown screen.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).create().get();
		Method m = HomeActivity.class.getDeclaredMethod("hasDifferentPoster", ArrayList.class, ArrayList.class);
		m.setAccessible(true);
		Poster a = poster(1, "a"), b = poster(2, "b");
		// Two nulls count as the same, while null against a list counts as different.
		assertEquals(false, m.invoke(activity, null, null));
		assertEquals(true, m.invoke(activity, list(a), null));
		assertEquals(true, m.invoke(activity, null, list(a)));
		assertEquals(false, m.invoke(activity, list(a, b), list(poster(1, "a"), poster(2, "b"))));
		// The same posters in another order count as different, and so does a longer list.
		assertEquals(true, m.invoke(activity, list(b, a), list(a, b)));
		assertEquals(true, m.invoke(activity, list(a), list(a, b)));
		assertEquals(true, m.invoke(activity, list(poster(1, "c")), list(a)));
		// Two null pics count as different even when the pids are equal.
		assertEquals(true, m.invoke(activity, list(poster(1, null)), list(poster(1, null))));
	}

	private static Poster poster(long pid, String pic) {
		Poster p = new Poster();
		p.pid = pid;
		p.pic = pic;
		return p;
	}

	private static ArrayList<Poster> list(Poster... posters) {
		return new ArrayList<Poster>(Arrays.asList(posters));
	}
}
