/*
 * Tests CategoryFragment inside SlidingMenuActivity against a server loaded with
 * HomeMenuTest.richData. The helpers imported from HomeMenuTest tap the menu, fling, pull and
 * count the server's requests. Loading runs off the main thread, so every check waits with
 * idleUntil on a condition instead of a fixed delay. Paging is 10 per request, and the tests cover
 * a scroll to the next page, a pull to reload, an offline pull, the lost-connection dialog's
 * reload, a page that arrives while paused, and the sub-category dropdown.
 */
package vn.sysatix.thethao247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.sysatix.thethao247.HomeMenuTest.content;
import static vn.sysatix.thethao247.HomeMenuTest.count;
import static vn.sysatix.thethao247.HomeMenuTest.fling;
import static vn.sysatix.thethao247.HomeMenuTest.home;
import static vn.sysatix.thethao247.HomeMenuTest.opensList;
import static vn.sysatix.thethao247.HomeMenuTest.menuTap;
import static vn.sysatix.thethao247.HomeMenuTest.pull;
import static vn.sysatix.thethao247.HomeMenuTest.requested;
import static vn.sysatix.thethao247.HomeMenuTest.rows;
import static vn.sysatix.thethao247.HomeMenuTest.started;
import static vn.sysatix.thethao247.Host.idleUntil;
import static vn.sysatix.thethao247.Host.row;
import static vn.sysatix.thethao247.Host.text;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import vn.sysatix.object.News;
import vn.sysatix.thethao247.category.CategoryFragment;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;

/** A category's list: pull to refresh, paging on scroll, the sub-category dropdown, opening a row. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends Served {
	/**
	 * The page number is appended to these prefixes, followed by &pagesize=10.
	 */
	static final String PAGE = "news/listall?cat_id=2&device=android&version=1&page=";
	static final String BACKSTAGE = "news/listall?cat_id=3&device=android&version=1&page=";

	@BeforeClass
	public static void serve() throws Exception {
		// One server serves every test in the class.
		server = Host.serve(HomeMenuTest.richData());
	}

	@Before
	public void fresh() {
		Host.fresh();
	}

	/**
	 * Returns the inner ListView of the pull-to-refresh list in the current content fragment.
	 */
	static ListView list(SlidingMenuActivity home) {
		return ((PullToRefreshListView) content(home).getView()
				.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
	}

	@Test
	public void scrollLoadsTheNextPageAndPullReloadsTheFirst() throws Exception {
		SlidingMenuActivity home = home();
		menuTap(home, 2); // Quần vợt: 12 articles
		// A category of 12 articles shows its first 10 rows after one request.
		idleUntil(() -> content(home) instanceof CategoryFragment && rows(list(home)) == 10);
		assertTrue(requested(PAGE + "1&pagesize=10"));

		fling(list(home), 3000);
		// Page 2 adds the remaining 2 articles.
		idleUntil(() -> rows(list(home)) == 12);
		assertTrue(requested(PAGE + "2&pagesize=10"));
		// Position 0 holds a header, so position 12 is the twelfth article, the oldest one.
		assertEquals("Quần vợt: tin ngắn số 1", ((News) list(home).getItemAtPosition(12)).getTitle());

		fling(list(home), -10000); // back to the top, where the stop asks for page 3, then pull it down
		// The pull waits until the list is at its top and the page-3 load has finished, because a
		// pull while that load still runs may not start a new one.
		idleUntil(() -> list(home).getFirstVisiblePosition() <= 1 && list(home).getChildAt(0).getTop() >= 0
				&& requested(PAGE + "3&pagesize=10") && (boolean) ReflectionHelpers.getStaticField(CategoryFragment.class, "isThreadFree"));
		pull(content(home).getView().findViewById(R.id.pull_to_refresh_listview));
		// Two first-page requests, the first load and the pull, with the list back to 10 rows: the
		// pull replaced the list instead of appending to it.
		idleUntil(() -> count(PAGE + "1&pagesize=10") == 2 && rows(list(home)) == 10);
	}

	/** Offline, a pull from the top closes at once, so a pull once online reloads. */
	@Test
	public void pullWhileOfflineClosesAndTheNextPullReloads() throws Exception {
		SlidingMenuActivity home = home();
		menuTap(home, 2);
		idleUntil(() -> content(home) instanceof CategoryFragment && rows(list(home)) == 10);
		PullToRefreshListView ptr = (PullToRefreshListView) content(home).getView().findViewById(R.id.pull_to_refresh_listview);
		OfflineTest.offline();
		pull(ptr);
		// The pull ends without any request reaching the server.
		idleUntil(() -> !ptr.isRefreshing());
		OfflineTest.online();
		// The count is taken before the second pull, so the wait below demands exactly one more
		// request.
		int asked = count(PAGE + "1&pagesize=10");
		pull(ptr);
		idleUntil(() -> count(PAGE + "1&pagesize=10") == asked + 1 && rows(list(home)) == 10);
	}

	/** Loads that fail up to the lost-connection dialog close the pull; its reload asks for the same page. */
	@Test
	public void aFailedPullClosesAtTheDialogWhoseReloadAsksForTheSamePage() throws Exception {
		SlidingMenuActivity home = home();
		menuTap(home, 3); // Hậu trường: 2 articles
		idleUntil(() -> content(home) instanceof CategoryFragment && rows(list(home)) == 2);
		PullToRefreshListView ptr = (PullToRefreshListView) content(home).getView().findViewById(R.id.pull_to_refresh_listview);
		// Host.unreachable returns the old proxy port, which the finally block restores so the
		// reload and later tests can reach the server.
		String port = Host.unreachable();
		try {
			pull(ptr);
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals(home.getString(R.string.lost_internet),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// The refresh indicator is closed as well as the dialog being shown.
			idleUntil(() -> !ptr.isRefreshing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The count is taken after the failed tries, which never reached the server.
		int asked = count(BACKSTAGE + "1&pagesize=10");
		// The positive button is the dialog's reload.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> count(BACKSTAGE + "1&pagesize=10") == asked + 1 && rows(list(home)) == 2);
	}

	/** A page that arrives while the screen is paused (another screen over it) shows when it resumes. */
	@Test
	public void aPageThatArrivesWhilePausedShowsOnResume() throws Exception {
		ActivityController<SlidingMenuActivity> screen = HomeMenuTest.homeScreen();
		SlidingMenuActivity home = screen.get();
		int asked = count(BACKSTAGE + "1&pagesize=10");
		screen.pause();
		menuTap(home, 3);
		// The request is sent while the screen is paused.
		idleUntil(() -> content(home) instanceof CategoryFragment && count(BACKSTAGE + "1&pagesize=10") > asked);
		HomeMenuTest.idleAWhile();
		// After the wait the list is still empty, because the answer is held back while paused.
		assertEquals(0, rows(list(home)));
		screen.resume();
		// On resume the held page fills the list, and the loading flag is free again.
		idleUntil(() -> rows(list(home)) == 2 && (boolean) ReflectionHelpers.getStaticField(CategoryFragment.class, "isThreadFree"));
	}

	@Test
	public void dropdownReloadsWithASubCategoryAndARowOpensTheList() throws Exception {
		SlidingMenuActivity home = home();
		menuTap(home, 1); // Bóng đá, with Bóng đá Việt Nam and Bóng đá Anh
		// Five rows are shown for the category together with its sub-categories.
		idleUntil(() -> content(home) instanceof CategoryFragment && rows(list(home)) == 5);

		// Tapping the action bar's middle opens the sub-category dropdown.
		content(home).getView().findViewById(R.id.action_bar_middle).performClick();
		ListView dropdown = (ListView) content(home).getView().findViewById(R.id.childcate_lv);
		assertEquals(View.VISIBLE, dropdown.getVisibility());
		assertEquals("Bóng đá Anh", text(row(dropdown, 1), R.id.childcate_title));
		row(dropdown, 1).performClick();
		// The reload asks for category 12 alone, and its 2 articles replace the list.
		idleUntil(() -> requested("news/listall?cat_id=12&") && rows(list(home)) == 2);
		assertEquals("Bóng đá Anh", text(home, R.id.actionbar_title));
		assertEquals("Derby Manchester: Man City ngược dòng ngoạn mục", text(row(list(home), 1), R.id.tv_item_news_title));

		row(list(home), 1).performClick();
		Intent intent = started(home);
		opensList(intent, 1, 2);
		// Opening the detail screen with the intent from the tapped row makes it request article
		// 103, the row that was tapped.
		Robolectric.buildActivity(DetailNewsPager.class, intent).setup();
		idleUntil(() -> requested("news/item?news_id=103&"));
	}
}
