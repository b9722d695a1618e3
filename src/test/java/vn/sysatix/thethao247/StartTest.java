/*
 * Checks the start path: the splash MainActivity, its config request and the home screen behind
 * it. Each test starts its own server, on the sample data or on data with a changed config, and
 * stop() ends it after the test, which is why this class does not share a server through Served.
 * The cases are a normal start, a start from the widget, a newer version that forces an update and
 * loads nothing else, and an offline start with the categories cached.
 */
package vn.sysatix.thethao247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.sysatix.thethao247.Host.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;

/** The start: splash, config, and the home screen with the menu behind it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Set by every test before anything else, since stop() after each test uses it.
	 */
	private NewsServer server;

	@Before
	public void fresh() {
		Host.fresh();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void startShowsHomeWithBannerFeaturedAndMenu() throws Exception {
		server = Host.serve(Host.DATA);
		final Activity home = HomeMenuTest.home();
		// the banner shows the newest daily item, then the first three featured items
		assertTrue(Host.texts(home.getWindow().getDecorView()).contains("Bản tin thể thao tối"));
		assertEquals("Video: Những bàn thắng đẹp nhất vòng 25", text(home, R.id.home_news_featured_1_title));
		assertEquals("Nadal trở lại sân tập sau chấn thương", text(home, R.id.home_news_featured_2_title));
		assertEquals("Derby Manchester: Man City ngược dòng ngoạn mục", text(home, R.id.home_news_featured_3_title));
		// Groups are read from the adapter, not from shown rows, so collapsed or scrolled-out
		// groups count; containsAll lets other groups exist.
		ExpandableListAdapter menu = ((ExpandableListView) home.findViewById(R.id.expandableListView)).getExpandableListAdapter();
		List<Object> groups = new ArrayList<Object>();
		for (int i = 0; i < menu.getGroupCount(); i++) {
			groups.add(menu.getGroup(i));
		}
		assertTrue(groups.toString(), groups.containsAll(java.util.Arrays.asList("Bóng đá", "Quần vợt", "Hậu trường", "Video")));
	}

	@Test
	public void widgetStartOpensTheHomeScreen() throws Exception {
		server = Host.serve(Host.DATA);
		Intent widget = new Intent(Host.app(), MainActivity.class).putExtra("key_is_from_widget", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, widget).setup().get();
		Intent[] next = new Intent[1];
		// The splash starts the next activity after background work, so it waits for it; the
		// splash must then be finishing.
		Host.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(SlidingMenuActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerVersionAsksForUpdateAndLoadsNothingElse() throws Exception {
		// Only config.properties is changed: version=1 becomes version=2, and the rest of the
		// sample data stays.
		server = Host.serve(Host.data("config.properties", config -> config
				.replace("version=1", "version=2")));
		Host.app();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.required_update), shadowOf(dialog).getMessage().toString());
		// Every logged request is a config request, so nothing else was loaded before the update
		// alert.
		for (String request : server.requests()) {
			assertTrue(request, request.contains("android_cf"));
		}
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		// The neutral button closes the alert, and after the looper idles the splash is finishing.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineWithCachedCategoriesOffersReloadReadOfflineExit() throws Exception {
		server = Host.serve(Host.DATA);
		Context app = Host.app();
		// an earlier online start leaves the category list in the cache
		assertFalse(ApiUtils.getMainCategory(app).isEmpty());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The offline alert is checked without waiting: it is already there once setup() returns.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.view_offline_message), shadowOf(dialog).getMessage().toString());
		assertEquals(main.getString(R.string.reload), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals(main.getString(R.string.read_offline), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals(main.getString(R.string.exit), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		// Of the three choices, exit is the one checked: it finishes the splash.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
