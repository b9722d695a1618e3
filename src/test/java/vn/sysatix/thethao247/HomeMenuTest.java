package vn.sysatix.thethao247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.sysatix.thethao247.Host.idleUntil;
import static vn.sysatix.thethao247.Host.row;
import static vn.sysatix.thethao247.Host.text;
import static vn.sysatix.thethao247.Host.texts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import newsserver.NewsServer;
import vn.sysatix.object.News;
import vn.sysatix.thethao247.category.CategoryFragment;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.thethao247.homepage.HomePagerFragment;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;

/** Browsing from the home screen: the banner, featured items, ticker, the left menu and Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest extends Served {
	/**
	 * Each test starts from the state Host.fresh sets, so statics from an earlier test do not leak
	 * in.
	 */
	@Before
	public void fresh() {
		Host.fresh();
	}

	/** The app up to its home screen with the featured news shown. */
	static SlidingMenuActivity home() throws Exception {
		// The launch ends only once the first featured title is visible and not empty, since
		// shown() rejects a TextView with no text.
		final SlidingMenuActivity home = (SlidingMenuActivity) Host.launch();
		idleUntil(() -> shown(home, R.id.home_news_featured_1_title));
		return home;
	}

	/** As home(), but keeps the home screen's controller, so a test can pause and resume it. */
	static ActivityController<SlidingMenuActivity> homeScreen() throws Exception {
		// Permissions and the package signature must be in place before MainActivity is created.
		Host.app();
		ActivityController<SlidingMenuActivity> screen = Host.followScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
		idleUntil(() -> shown(screen.get(), R.id.home_news_featured_1_title));
		return screen;
	}

	/** Idles for about a second while the worker threads finish what they are doing. */
	static void idleAWhile() throws Exception {
		// 20 rounds of 10 ms looper time and 50 ms real sleep: 200 ms on the main looper's clock
		// and about 1 s of wall time.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(50);
		}
	}

	/**
	 * A laid-out but empty TextView counts as not shown, so waits on a title end only once its
	 * text has arrived.
	 */
	static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown() && (!(v instanceof TextView) || ((TextView) v).length() > 0);
	}

	/** A tap on a list row that has no listener of its own. */
	static void tap(ListView lv, int flatPosition) throws Exception {
		// row() takes an adapter position, while performItemClick takes the flat position, header
		// rows included.
		View v = row(lv, flatPosition - lv.getHeaderViewsCount());
		lv.performItemClick(v, flatPosition, lv.getItemIdAtPosition(flatPosition));
	}

	/** The title of the sample article with this id. */
	static String title(String id) throws Exception {
		// The tab after the id keeps "10" from matching a line that starts with "101". Gives null
		// when no line has the id.
		for (String line : Files.readAllLines(new File(Host.DATA, "news.tsv").toPath())) {
			if (line.startsWith(id + "\t")) {
				// The title is the eighth tab-separated field (index 7), as in the lines richData
				// builds.
				return line.split("\t")[7];
			}
		}
		return null;
	}

	/** Rows of the list's own adapter, without the pull-to-refresh header and footer. */
	static int rows(ListView lv) {
		// For example, 12 items with one header and one footer give 10 rows. A list with no
		// adapter gives 0.
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** A flick on the list: it scrolls and comes to rest, which tells its scroll listener. */
	static void fling(ListView lv, int velocity) throws Exception {
		// 100 steps of 20 ms move the looper 2 s, long enough for the scroll to stop and report
		// it.
		lv.fling(velocity);
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** A finger dragged down from the top of the pull-to-refresh view, far enough, and lifted. */
	static void pull(View ptr) {
		// One gesture: every event shares the down time t, and each event's time grows with its
		// distance.
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// 20 moves of 20 px take the finger from y=10 to y=410, a 400 px drag.
		for (int y = 20; y <= 400; y += 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, 10 + y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 410, 0));
	}

	/**
	 * This is a substring match over every request so far: "cat_id=1" also counts "cat_id=10".
	 */
	static int count(String part) {
		int n = 0;
		for (String url : server.requests()) {
			if (url.contains(part)) {
				n++;
			}
		}
		return n;
	}

	/** The activity the app asked for last, or fails. */
	static Intent started(Activity from) {
		// Robolectric takes the intent off its queue, so a second call gives the next one or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		return next;
	}

	/** The intent opens DetailNewsPager on a list of this size at this position. */
	static void opensList(Intent intent, int position, int size) {
		assertEquals(DetailNewsPager.class.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing position fail instead of matching 0.
		assertEquals(position, intent.getIntExtra("ArticlePos", -1));
		assertEquals(size, ((List<?>) intent.getSerializableExtra("ArticleList")).size());
	}

	static boolean requested(String part) {
		return count(part) > 0;
	}

	/** A copy of the sample data with ten more, older, tennis articles (two pages in category 2). */
	static File richData() throws Exception {
		StringBuilder more = new StringBuilder();
		for (int n = 1; n <= 10; n++) {
			// The day is zero-padded to two digits: 5 gives "05" and 10 gives "10".
			more.append(120 + n).append("\t2\t2025-02-").append(n < 10 ? "0" + n : "" + n)
					.append(" 10:00\t10\t0\t0\t1\tQuần vợt: tin ngắn số ").append(n)
					.append("\tTin ngắn.\thttp://img.sportsnews.example/images/yellow.png\tquần vợt\t<p>Tin ngắn.</p>\n");
		}
		// The lines are appended to the copy's news.tsv; the files under DATA stay unchanged.
		return Host.data("news.tsv", news -> news + more);
	}

	static Fragment content(SlidingMenuActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.frag_content_init);
	}

	/** Opens the left menu with the content's menu icon and taps the menu row at the flat position. */
	static void menuTap(SlidingMenuActivity home, int flatPosition) throws Exception {
		// The icon is tapped only when the menu is closed; the assert fails at once if the tap did
		// not open it.
		if (!home.getSlidingMenu().isMenuShowing()) {
			content(home).getView().findViewById(R.id.actionbar_icon_left).performClick();
		}
		assertTrue(home.getSlidingMenu().isMenuShowing());
		// Flat positions count group and child rows, so an expanded group pushes the rows below it
		// down.
		tap((ListView) home.findViewById(R.id.expandableListView), flatPosition);
	}

	// ---- the jobs ----

	@Test
	public void homeBannerFlipsAndBannerFeaturedAndTickerOpenTheirArticles() throws Exception {
		SlidingMenuActivity home = home();
		View banner = home.findViewById(R.id.item_flip_banner_root);
		assertTrue(texts(banner).contains("Bản tin thể thao tối")); // the newest daily item, 112
		idleUntil(() -> texts(banner).contains("Video: Điểm lại trận chung kết quần vợt")); // flips to 111
		// The click opens whichever daily item is showing, which is 111 after the flip.
		banner.performClick();
		assertEquals("111", ((News) started(home).getSerializableExtra("news_daily")).getId());

		// The featured tiles hold 109, 106 and 103 in that order, so the second tile opens 106.
		home.findViewById(R.id.home_layout_news_2).performClick(); // featured: 109, 106, 103
		assertEquals("106", started(home).getStringExtra("new_id"));

		ViewFlipper ticker = (ViewFlipper) home.findViewById(R.id.view_flipper_moi_nhat);
		// The text is read before the click because the ticker keeps flipping.
		CharSequence shown = ((TextView) ticker.getCurrentView()).getText(); // most viewed, from the fourth on
		ticker.getCurrentView().performClick();
		Intent intent = started(home);
		assertEquals(shown, title(intent.getStringExtra("new_id")));
		Robolectric.buildActivity(DetailNewsPager.class, intent).setup();
		// The trailing "&" keeps id 10 from matching a request for 101.
		idleUntil(() -> requested("news/item?news_id=" + intent.getStringExtra("new_id") + "&"));
	}

	/** Offline, a new home page has nothing loaded: its tiles do nothing until the dialog's reload loads it. */
	@Test
	public void featuredTilesWaitForTheHomeLoad() throws Exception {
		SlidingMenuActivity home = home();
		// The network goes before Home is tapped, so the new home page's load fails and brings up
		// the dialog.
		OfflineTest.offline();
		menuTap(home, 0);
		idleUntil(() -> content(home) instanceof HomePagerFragment && ShadowAlertDialog.getLatestAlertDialog() != null);
		home.findViewById(R.id.frag_homepage_thethao_featured_news_1).performClick();
		home.findViewById(R.id.home_layout_news_2).performClick();
		home.findViewById(R.id.home_layout_news_3).performClick();
		// None of the three taps started an activity.
		assertNull(shadowOf(home).getNextStartedActivity());

		// The network must be back before the dialog's reload, or that load fails too.
		OfflineTest.online();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> shown(home, R.id.home_news_featured_1_title));
		home.findViewById(R.id.frag_homepage_thethao_featured_news_1).performClick();
		assertEquals("109", started(home).getStringExtra("new_id"));
	}

	/** A home load that ends while the screen is paused (another screen over it) shows when it resumes. */
	@Test
	public void aHomeLoadThatEndsWhilePausedShowsOnResume() throws Exception {
		ActivityController<SlidingMenuActivity> screen = homeScreen();
		SlidingMenuActivity home = screen.get();
		// The pause comes before the tap, so the load ends while the screen is paused.
		screen.pause();
		menuTap(home, 0);
		idleUntil(() -> content(home) instanceof HomePagerFragment);
		// Gives the workers time to finish; the title must still be hidden until resume.
		idleAWhile();
		assertFalse(shown(home, R.id.home_news_featured_1_title));
		screen.resume();
		idleUntil(() -> shown(home, R.id.home_news_featured_1_title));
	}

	/** With two featured articles, two tiles are filled and the third stays empty and does nothing. */
	@Test
	public void twoFeaturedArticlesFillTwoTiles() throws Exception {
		// Sets the fifth field from 1 to 0 for 101 and 103. The match strings must equal the
		// sample lines exactly, or nothing changes.
		NewsServer two = Host.serve(Host.data("news.tsv", news -> news
				.replace("101\t11\t2025-03-01 08:30\t1200\t1\t", "101\t11\t2025-03-01 08:30\t1200\t0\t")
				.replace("103\t12\t2025-03-03 22:00\t3500\t1\t", "103\t12\t2025-03-03 22:00\t3500\t0\t")));
		try {
			SlidingMenuActivity home = home();
			assertEquals(title("106"), text(home, R.id.home_news_featured_2_title));
			assertEquals("", text(home, R.id.home_news_featured_3_title));
			home.findViewById(R.id.home_layout_news_3).performClick();
			assertNull(shadowOf(home).getNextStartedActivity());
			home.findViewById(R.id.home_layout_news_2).performClick();
			assertEquals("106", started(home).getStringExtra("new_id"));
		} finally {
			two.stop();
			// serve() pointed the proxy at the extra server; this points it back at the class's
			// server for later tests.
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	@Test
	public void menuOpensCategoriesSubCategoriesVideosPersonalRowsAndHome() throws Exception {
		SlidingMenuActivity home = home();
		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.expandableListView);
		// Flat rows: 0 is Trang chủ and 1 is Bóng đá. Expanding Bóng đá puts its children at 2 and
		// 3.
		menuTap(home, 1); // Bóng đá: expands, and opens its news
		idleUntil(() -> content(home) instanceof CategoryFragment && texts(content(home).getView())
				.contains("Lịch thi đấu bóng đá cuối tuần"));
		assertFalse(home.getSlidingMenu().isMenuShowing());
		// The first page, with 10 items a page.
		assertTrue(requested("news/listall?cat_id=1&device=android&version=1&page=1&pagesize=10"));

		menuTap(home, 3); // its second child, Bóng đá Anh (12)
		idleUntil(() -> texts(content(home).getView()).contains("Arsenal giữ vững ngôi đầu bảng"));
		assertEquals("Bóng đá Anh", text(home, R.id.actionbar_title));
		assertFalse(texts(content(home).getView()).contains("Lịch thi đấu bóng đá cuối tuần"));

		menuTap(home, 6); // Video (6), below the two children of the open group
		idleUntil(() -> requested("video/listall?device=android")
				&& texts(content(home).getView()).contains("Video: Pha cứu thua xuất thần của thủ môn"));
		assertEquals("Video", text(home, R.id.actionbar_title));

		menuTap(home, 7); // Cá nhân, below Video's two children; Video closes, and its rows use their own layouts
		// After this tap only Cá nhân (group 5) is open: it sits at flat row 5, with its first
		// child at 6.
		assertTrue(menu.isGroupExpanded(5));
		assertNotNull(row(menu, 5).findViewById(R.id.sm_row_group_person_title));
		assertEquals("Thông báo", text(row(menu, 6), R.id.sm_row_child_title));

		menuTap(home, 0); // Trang chủ
		idleUntil(() -> content(home) instanceof HomePagerFragment && shown(home, R.id.home_news_featured_1_title));
		assertFalse(home.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void backFromACategoryReturnsHomeAndTwiceOnHomeExits() throws Exception {
		SlidingMenuActivity home = home();
		menuTap(home, 2); // Quần vợt
		idleUntil(() -> content(home) instanceof CategoryFragment);
		// Back from a category returns to home instead of closing the app.
		home.onBackPressed();
		idleUntil(() -> content(home) instanceof HomePagerFragment);

		menuTap(home, 3); // Hậu trường, then Trang chủ from the menu
		idleUntil(() -> content(home) instanceof CategoryFragment);
		menuTap(home, 0);
		idleUntil(() -> content(home) instanceof HomePagerFragment);
		// The first Back on home only shows the toast; the second one finishes.
		home.onBackPressed();
		assertEquals(home.getString(R.string.back_twice_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
