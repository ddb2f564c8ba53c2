/*
 * Runs the app's main screen under Robolectric with native graphics and saves one frame of it as a
 * PNG. It starts ConferenceServer as the proxy and builds MainActivity. It then moves each tab's
 * indicator into the tab widget, picks the tab whose content matches the screen property, and
 * launches that tab's activity itself, moving its content view into MainActivity's tab content. A
 * screen outside the tabs is launched on its own and drawn in place of MainActivity. The decor
 * view is measured, laid out and drawn twice at display size, and then its visible texts are
 * printed.
 */
package com.test.conf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.test.conf.activity.MainActivity;

import conferenceserver.ConferenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the conference server stand-in, then does the launcher's
 * and the tab host's part under Robolectric,
 * then writes target/screens/<activity>.png and prints the screen's texts.
 * -Dscreen=<activity class> shows that registered screen instead of the current tab's: a tab's
 * screen inside MainActivity, any other on its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class, qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		ConferenceServer server = ConferenceServer.start();
		server.useAsProxy();
		// An empty property means no particular screen was asked for.
		String screen = System.getProperty("screen", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		runLooper();
		TabHost tabHost = main.getTabHost();
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// A requested screen starts out as a standalone intent; it is cleared below if one of the
		// tabs shows it.
		Intent intent = screen.isEmpty() ? null : new Intent().setClassName(main, screen);
		for (String tag : new String[] {MainActivity.TAB_TAG_HOME, MainActivity.TAB_TAG_AGENDA, MainActivity.TAB_TAG_VENUE, MainActivity.TAB_TAG_MESSAGES}) {
			TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(tag);
			if (spec != null) {
				View indicator = shadowOf(spec).getIndicatorAsView();
				((ViewGroup) indicator.getParent()).removeView(indicator);
				// Width 0 with weight 1 gives the four indicators equal shares of the widget's
				// width; the indicator was detached first because a view may have only one parent.
				tabs.addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
				if (screen.equals(shadowOf(spec).getContentAsIntent().getComponent().getClassName())) {
					tabHost.setCurrentTabByTag(tag);
					// Clearing the intent marks the screen as a tab's, so it is not launched on
					// its own.
					intent = null;
				}
			}
		}
		// a tab's screen runs inside MainActivity, any other registered screen on its own
		boolean inTab = intent == null && tabHost.getCurrentTab() >= 0;
		if (inTab) {
			// The widget's selected indicator is set to the host's current tab, so the drawn
			// indicators show which tab is current.
			tabs.setCurrentTab(tabHost.getCurrentTab());
			// When no screen was asked for, this is the current tab's own content intent.
			intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		}
		Activity shown = main;
		if (intent != null) {
			Activity child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			if (inTab) {
				// The child's getParent() then returns MainActivity, as it does for an activity
				// hosted in a tab.
				shadowOf(child).setParent(main);
			}
			// Lets the child's startup work finish before its view is moved.
			runLooper();
			if (inTab) {
				ViewGroup content = (ViewGroup) child.findViewById(android.R.id.content);
				// The child's content view is taken out of its own frame before it is added to the
				// tab content, since it can have only one parent.
				View view = content.getChildAt(0);
				content.removeView(view);
				((FrameLayout) main.findViewById(android.R.id.tabcontent)).addView(view);
			} else {
				shown = child;
			}
		}
		// The PNG is named after the launched activity's simple class name, or MainActivity when
		// nothing else was launched.
		screen = intent == null ? "MainActivity" : intent.getComponent().getClassName();
		View root = shown.getWindow().getDecorView();
		// Sizes come in pixels from the w480dp-h800dp qualifier.
		int width = shown.getResources().getDisplayMetrics().widthPixels;
		int height = shown.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// two frames: some views size their children once they are drawn
		for (int frame = 0; frame < 2; frame++) {
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, width, height);
			root.draw(new Canvas(bitmap));
		}
		// For example, com.test.conf.activity.HomeActivity gives target/screens/HomeActivity.png.
		File file = new File("target/screens/" + screen.substring(screen.lastIndexOf('.') + 1) + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
		printTexts(root);
		server.stop();
	}

	/** Lets the launch flow's background work and the main looper run until they are done. */
	private static void runLooper() throws InterruptedException {
		// Thirty rounds of idling plus a 200 ms sleep give background threads about six seconds to
		// post their results, and the final idle runs whatever they posted last.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(200);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Walks the tree depth first and prints each non-empty text; a view that is not VISIBLE is
	 * skipped along with all its children.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
