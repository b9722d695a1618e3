/*
 * Opens hot news, search and the right-hand tabs from the home screen that HomeMenuTest.home()
 * builds, against a server started once for the class on HomeMenuTest.richData(). That serve()
 * hides the one in Served, so the sample data is not started as well. list() and tab() reach into
 * the pull-to-refresh list and into the pager's fragments; fling(), rows(), requested() and
 * count() from HomeMenuTest scroll lists and read the server's request log. The two failure tests
 * point the http.proxyPort system property at an unreachable port or at a failing server and set
 * it back in finally, so later requests go to the saved port again.
 */
package vn.sysatix.thethao247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.sysatix.thethao247.HomeMenuTest.count;
import static vn.sysatix.thethao247.HomeMenuTest.fling;
import static vn.sysatix.thethao247.HomeMenuTest.home;
import static vn.sysatix.thethao247.HomeMenuTest.opensList;
import static vn.sysatix.thethao247.HomeMenuTest.pull;
import static vn.sysatix.thethao247.HomeMenuTest.requested;
import static vn.sysatix.thethao247.HomeMenuTest.rows;
import static vn.sysatix.thethao247.HomeMenuTest.started;
import static vn.sysatix.thethao247.Host.idleUntil;
import static vn.sysatix.thethao247.Host.row;
import static vn.sysatix.thethao247.Host.text;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import vn.sysatix.object.News;
import vn.sysatix.thethao247.detailnews.ImageViewer;
import vn.sysatix.thethao247.hotnews.HotNewsActivity;
import vn.sysatix.thethao247.slidingmenu.Mediate;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuRightActivity;

/** Hot news, search, and the photo and video tabs, each opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class TabsSearchTest extends Served {
	@BeforeClass
	public static void serve() throws Exception {
		server = Host.serve(HomeMenuTest.richData());
	}

	@Before
	public void fresh() {
		Host.fresh();
	}

	static ListView list(View parent) {
		// The pull-to-refresh widget wraps the ListView that holds the rows; getRefreshableView
		// returns it.
		return ((PullToRefreshListView) parent.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
	}

	static View tab(SlidingMenuRightActivity tabs, int position) {
		// FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
		// so page 0 is found as "android:switcher:" + R.id.sm_right_pager + ":0".
		return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.sm_right_pager + ":" + position)
				.getView();
	}

	@Test
	public void hotNewsListsTheDailyNewsLoadsMoreOnScrollAndOpensARow() throws Exception {
		SlidingMenuActivity home = home();
		home.findViewById(R.id.home_news_tinnoibat).performClick();
		HotNewsActivity hot = Host.follow(home);
		ListView list = list(hot.getWindow().getDecorView());
		// The first load shows ten rows.
		idleUntil(() -> rows(list) == 10);
		assertEquals("Bản tin thể thao tối", text(row(list, 0), R.id.tv_item_news_title));

		fling(list, 3000); // the next load asks for twenty, and adds the ten not shown, each once
		View progress = hot.findViewById(R.id.frag_cate_page_progress);
		// Waits both for the request of twenty and for the progress view to hide, so the new rows
		// are in before counting.
		idleUntil(() -> requested("news/newsdailyall?pagesize=20&") && progress.getVisibility() != View.VISIBLE);
		assertEquals(20, rows(list));
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 20; i++) {
			// Items are read from the adapter shifted by the header count, so index i is the i-th
			// article; twenty distinct ids show that no article was added twice.
			ids.add(((News) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getId());
		}
		assertEquals(20, ids.size());
		// Row 10 is the first of the rows the second load added.
		assertEquals("HLV trưởng công bố danh sách 23 cầu thủ", text(row(list, 10), R.id.tv_item_news_title));

		row(list, 2).performClick();
		opensList(started(hot), 2, 20);
	}

	@Test
	public void searchFromTheMenuHeaderGivesResultsAndAnEmptyKeywordWarns() throws Exception {
		SlidingMenuActivity home = home();
		home.getSlidingMenu().showMenu();
		home.findViewById(R.id.sm_header).performClick();
		SearchActivity search = Host.follow(home);
		EditText keyword = (EditText) search.findViewById(R.id.ly_search_edittext);
		keyword.requestFocus();
		shadowOf(search).setCurrentFocus(keyword); // Robolectric keeps the window's focus apart from the views'
		// An empty keyword gives the empty-field warning; it is kept to check later that no other
		// alert replaced it.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(search.getString(R.string.edittext_null), shadowOf(warning).getMessage().toString());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		keyword.setText("quần vợt"); // 11 articles match; a page holds 7
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.ly_search_listview_result)).getRefreshableView();
		idleUntil(() -> rows(list) == 7);
		// The keyword is sent UTF-8 percent-encoded, with '+' for the space, as page 1 of size 7.
		assertTrue(requested("news/search?keyword=qu%E1%BA%A7n+v%E1%BB%A3t&page=1&pagesize=7&"));
		assertEquals("Video: Điểm lại trận chung kết quần vợt", text(row(list, 0), R.id.tv_item_news_title));

		// after the search of the typing pause, a scroll near the end adds the next page, then past
		// the end nothing more and no warning
		idleUntil(() -> count("news/search?keyword=qu%E1%BA%A7n+v%E1%BB%A3t&page=1&") == 2 && searchDone() && rows(list) == 7);
		fling(list, 3000);
		// Page 2 adds the last 4 of the 11 matches (11 - 7).
		idleUntil(() -> rows(list) == 11 && searchDone());
		assertTrue(requested("news/search?keyword=qu%E1%BA%A7n+v%E1%BB%A3t&page=2&pagesize=7&"));
		fling(list, 3000);
		// Page 3 is still asked for, but it adds no rows, and the latest alert is still the
		// warning, so no new alert was shown.
		idleUntil(() -> requested("news/search?keyword=qu%E1%BA%A7n+v%E1%BB%A3t&page=3&pagesize=7&") && searchDone());
		assertEquals(11, rows(list));
		assertEquals(warning, ShadowAlertDialog.getLatestAlertDialog());

		row(list, 0).performClick();
		opensList(started(search), 0, 11);

		keyword.setText("bóng chày"); // no match
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// With no match a new alert replaces the warning as the latest; its message must be
		// no_result.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != warning);
		assertEquals(search.getString(R.string.no_result),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static boolean searchDone() {
		// Reads SearchActivity's private static isThreadFree by reflection; the tests treat true
		// as no search running.
		return (boolean) ReflectionHelpers.getStaticField(SearchActivity.class, "isThreadFree");
	}

	@Test
	public void tabsListHotVideosAndPhotosAndBackFromTheGalleryReturnsToThem() throws Exception {
		SlidingMenuActivity home = home();
		home.findViewById(R.id.actionbar_icon_right).performClick();
		SlidingMenuRightActivity tabs = Host.follow(home);
		// The right-hand icon opens the tabs on page 0, the videos, where three rows must come
		// from the video/hot request.
		idleUntil(() -> rows(list(tab(tabs, 0))) == 3);
		assertTrue(requested("video/hot?"));
		assertEquals("Video: Những bàn thắng đẹp nhất vòng 25", text(row(list(tab(tabs, 0)), 0), R.id.tv_item_news_title));

		((android.view.ViewGroup) tabs.findViewById(R.id.sm_right_indicator)).getChildAt(1).performClick();
		assertEquals(1, ((android.support.v4.view.ViewPager) tabs.findViewById(R.id.sm_right_pager)).getCurrentItem());
		GridView grid = (GridView) tab(tabs, 1).findViewById(R.id.grid_photo);
		idleUntil(() -> grid.getChildCount() == 1);
		assertTrue(requested("photo/listall?"));
		assertEquals("Ảnh: Khoảnh khắc đẹp vòng 25", text(grid.getChildAt(0), R.id.item_photo_list_title));

		grid.getChildAt(0).performClick();
		// The photo click starts Mediate; it is built from that intent and hands on to
		// ImageViewer, which gets the three image URLs of photo 201.
		Mediate mediate = Robolectric.buildActivity(Mediate.class, started(tabs)).setup().get();
		ImageViewer viewer = Host.follow(mediate);
		assertTrue(requested("photo/item?photo_id=201&"));
		assertEquals(3, viewer.getIntent().getStringArrayListExtra("ImgUrls").size());
		// Mediate finishes itself, and going back from the viewer finishes only the viewer, so the
		// tabs are shown again.
		assertTrue(mediate.isFinishing());
		viewer.onBackPressed();
		assertTrue(viewer.isFinishing());
		assertFalse(tabs.isFinishing());
	}

	@Test
	public void afterFailedLoadsTheShownTabOffersToReload() throws Exception {
		SlidingMenuActivity home = home();
		// port keeps the value to restore; the finally block sets it back even if a check fails.
		String port = Host.unreachable();
		try {
			home.findViewById(R.id.actionbar_icon_right).performClick();
			SlidingMenuRightActivity tabs = Host.follow(home); // resumed, on the video tab
			// The alert comes only after the first load and its three retries have failed, so it
			// waits for it.
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // after a load and three retries
			AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(lost.isShowing());
			assertEquals(tabs.getString(R.string.lost_internet), shadowOf(lost).getMessage().toString());
			lost.onBackPressed(); // dismissed without a button: a later failure offers it again
			assertFalse(lost.isShowing());
			// A pull-to-refresh starts a new load, which fails again and shows a new alert.
			pull(tab(tabs, 0).findViewById(R.id.pull_to_refresh_listview));
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != lost);
			AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(again.isShowing());

			// The proxy is set back before "reload", so the reload reaches the server; either tab
			// loading is enough.
			System.setProperty("http.proxyPort", port);
			again.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Tải lại
			idleUntil(() -> rows(list(tab(tabs, 0))) == 3 || ((GridView) tab(tabs, 1).findViewById(R.id.grid_photo)).getCount() == 1);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void aRetryThatSucceedsAfterThreeFailedLoadsIsShown() throws Exception {
		SlidingMenuActivity home = home();
		String port = System.getProperty("http.proxyPort");
		// a server that answers 503 to all, and is back once the video tab's third load has failed
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		AtomicInteger hot = new AtomicInteger();
		down.createContext("/", ex -> {
			// The third video/hot request sets the port back, but it still gets a 503; only the
			// next retry reaches the class's server.
			if (ex.getRequestURI().toString().contains("video/hot") && hot.incrementAndGet() == 3) {
				System.setProperty("http.proxyPort", port);
			}
			// A length of -1 sends the 503 with no body.
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		down.start();
		try {
			System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
			home.findViewById(R.id.actionbar_icon_right).performClick();
			SlidingMenuRightActivity tabs = Host.follow(home);
			idleUntil(() -> rows(list(tab(tabs, 0))) == 3);
			// Exactly three video/hot requests reached the failing server before the rows came in.
			assertEquals(3, hot.get());
		} finally {
			// The failing server is stopped and the proxy port set back even when a check fails.
			down.stop(0);
			System.setProperty("http.proxyPort", port);
		}
	}
}
