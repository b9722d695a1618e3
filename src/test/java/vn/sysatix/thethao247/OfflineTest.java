package vn.sysatix.thethao247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import newsserver.NewsServer;
import vn.sysatix.constants.IDownloadConstants;
import vn.sysatix.manager.PathManager;
import vn.sysatix.object.News;
import vn.sysatix.object.NewsDetails;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.bookmark.BookmarkManager;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.thethao247.download.DownloadManager;
import vn.sysatix.thethao247.download.ServiceDownload;
import vn.sysatix.thethao247.downloadall.DownloadAllManager;
import vn.sysatix.thethao247.downloadall.ServiceDownloadAll;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;
import vn.sysatix.utils.AlertDialogUtils;

/** Offline jobs: bookmarks, downloads, download all and the offline start. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
	private static final int BOOKMARK = 1, DOWNLOAD = 2, DOWNLOAD_ALL = 3;
	private static NewsServer server;

	@BeforeClass
	public static void serve() throws Exception {
		server = Host.serve(Host.DATA);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Before
	public void phone() {
		// a phone with an SD card, where the app keeps its downloads, and free space
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ShadowStatFs.registerStats("data/data", 100000, 50000, 50000); // its inner memory (a relative path)
		DataTheThao247.getInstance().reset();
		ReflectionHelpers.setStaticField(AlertDialogUtils.class, "isDialogShowed", false);
	}

	@Test
	public void bookmarksListSearchDeleteAndRead() throws Exception {
		BookmarkManager.saveArticle(Host.app(), news("101", "Tuyển Việt Nam thắng đậm trong trận giao hữu", "11"));
		BookmarkManager.saveArticle(Host.app(), news("103", "Derby Manchester: Man City ngược dòng ngoạn mục", "12"));
		BookmarkManager.saveArticle(Host.app(), news("104", "Arsenal giữ vững ngôi đầu bảng", "12"));
		SlidingMenuActivity home = (SlidingMenuActivity) Host.launch();
		openPersonal(home, BOOKMARK);
		ListView list = home.findViewById(R.id.frag_bookmark_listview);
		assertEquals(3, list.getAdapter().getCount() - 1);

		// opening one reads the article from the service
		reads(open(home, list, 2), "Man City bị dẫn trước");

		home.findViewById(R.id.frag_bookmark_icon_search).performClick();
		((EditText) home.findViewById(R.id.frag_bookmark_edittext_search)).setText("DERBY");
		assertEquals(1, list.getAdapter().getCount() - 1);
		((EditText) home.findViewById(R.id.frag_bookmark_edittext_search)).setText("");
		home.findViewById(R.id.frag_bookmark_icon_back).performClick();

		// delete one: the row's delete button
		((CheckBox) home.findViewById(R.id.frag_bookmar_cb_delete_one)).setChecked(true);
		row(list, 1).findViewById(R.id.btn_delete).performClick();
		assertEquals(2, BookmarkManager.getListCurrentBookmark(home).size());
		assertFalse(BookmarkManager.isBookmark(home, "101"));

		// delete all asks first
		((CheckBox) home.findViewById(R.id.frag_bookmar_cb_delete_all)).setChecked(true);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, BookmarkManager.getListCurrentBookmark(home).size());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, BookmarkManager.getListCurrentBookmark(home).size());
		assertEquals(0, list.getAdapter().getCount() - 1);
	}

	@Test
	public void downloadsListSearchBackDeleteAndReadFromFile() throws Exception {
		SlidingMenuActivity home = (SlidingMenuActivity) Host.launch();
		waitFor(() -> home.findViewById(R.id.home_news_featured_2_title).isShown());
		download(home, R.id.home_layout_news_2); // Nadal (106)
		download(home, R.id.home_layout_news_3); // Derby (103)
		assertEquals("2", count(home, DOWNLOAD));
		openPersonal(home, DOWNLOAD);
		ListView list = home.findViewById(R.id.frag_bookmark_listview);
		assertEquals(2, list.getAdapter().getCount() - 1);

		home.findViewById(R.id.frag_bookmark_icon_search).performClick();
		assertTrue(home.findViewById(R.id.frag_bookmark_rl_search).isShown());
		((EditText) home.findViewById(R.id.frag_bookmark_edittext_search)).setText("nadal");
		assertEquals(1, list.getAdapter().getCount() - 1);
		((EditText) home.findViewById(R.id.frag_bookmark_edittext_search)).setText("");
		home.findViewById(R.id.frag_bookmark_icon_back).performClick();
		assertFalse(home.findViewById(R.id.frag_bookmark_rl_search).isShown());
		assertTrue(home.findViewById(R.id.frag_bookmark_rl_header).isShown());

		// with no network, the article reads from its file, its image from the card
		offline();
		int asked = server.requests().size();
		DetailNewsPager reader = open(home, list, 2);
		assertTrue(imagesOnPhone(reads(reader, "Man City bị dẫn trước")));
		assertFalse(server.requests().subList(asked, server.requests().size()).toString().contains("news/"));
		reader.finish();

		((CheckBox) home.findViewById(R.id.frag_bookmar_cb_delete_one)).setChecked(true);
		row(list, 1).findViewById(R.id.btn_delete).performClick();
		assertEquals(1, list.getAdapter().getCount() - 1);
		assertEquals(1, DownloadManager.getListCurrentDownload(home).size());

		((CheckBox) home.findViewById(R.id.frag_bookmar_cb_delete_all)).setChecked(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, list.getAdapter().getCount() - 1);
		assertEquals(0, DownloadManager.getListCurrentDownload(home).size());
	}

	@Test
	public void downloadAllSavesNewestWithImagesListsAndReadsThemOffline() throws Exception {
		SlidingMenuActivity home = (SlidingMenuActivity) Host.launch();
		downloadAll(home, R.id.popup_download_downloa_normal);
		assertTrue(server.requests().toString().contains("news/newsdailyall?pagesize=30&"));
		assertEquals(home.getString(R.string.download_files_complete), notice(home));
		File dir = new File(PathManager.getDownloadAllPath(home.getPackageName()));
		List<NewsDetails> saved = DataTheThao247.getInstance().getListDownloadNewsDetails();
		assertEquals(12, saved.size());
		for (NewsDetails article : saved) {
			assertTrue(new File(dir, article.getId() + "/thumb").isFile());
			assertFalse(article.getContent(), article.getContent().contains("src=\"http"));
		}

		openPersonal(home, DOWNLOAD_ALL);
		ListView list = home.findViewById(R.id.frag_bookmark_listview);
		assertEquals(12, list.getAdapter().getCount() - 1);
		offline();
		int asked = server.requests().size();
		DetailNewsPager reader = open(home, list, 10);
		assertTrue(imagesOnPhone(reads(reader, "Man City bị dẫn trước")));
		assertFalse(server.requests().subList(asked, server.requests().size()).toString().contains("news/"));
		reader.finish();

		// leaving the list, articles load from the service again
		online();
		home.onBackPressed();
		idle();
		assertFalse(DataTheThao247.getInstance().isViewDownloadAllFragment());
		home.findViewById(R.id.home_layout_news_3).performClick();
		reads(Host.follow(home), "src=\"http://img.sportsnews.example/images/teal.png");
	}

	@Test
	public void offlineStartOpensDownloadAllAndShowsCounts() throws Exception {
		SlidingMenuActivity home = (SlidingMenuActivity) Host.launch();
		BookmarkManager.saveArticle(home, news("104", "Arsenal giữ vững ngôi đầu bảng", "12"));
		downloadAll(home, R.id.popup_download_downloa_fast);
		home.finish();
		DataTheThao247.getInstance().reset(); // a new process

		// no network, and the servers out of reach
		offline();
		String port = unreachable();
		try {
			MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(splash.getString(R.string.view_offline_message), shadowOf(ask).getMessage().toString());
			ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // read offline
			home = Host.follow(splash);
			ListView list = home.findViewById(R.id.frag_bookmark_listview);
			assertEquals(home.getString(R.string.sm_download_all), text(home, R.id.frag_bookmark_tv_title));
			assertEquals(12, list.getAdapter().getCount() - 1);
			assertEquals("1", count(home, BOOKMARK));
			assertEquals("12", count(home, DOWNLOAD_ALL));
			reads(open(home, list, 1), "Những tin đáng chú ý nhất hôm nay");
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void downloadAllWithoutAnswerShowsErrorAndKeepsEarlierArticles() throws Exception {
		SlidingMenuActivity home = (SlidingMenuActivity) Host.launch();
		downloadAll(home, R.id.popup_download_downloa_fast);
		String port = unreachable();
		try {
			downloadAll(home, R.id.popup_download_downloa_fast);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(home.getString(R.string.download_error), notice(home));
		assertEquals(12, DownloadAllManager.getAllNews(home).size());
	}

	// ---- the user's moves ----

	/** Points the proxy at a closed port, so no server answers; returns the port to restore. */
	private static String unreachable() throws Exception {
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		return port;
	}

	/** The count on a row of the menu's personal group. */
	private static String count(SlidingMenuActivity home, int child) {
		ExpandableListView menu = personal(home);
		int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group(menu), child));
		return text(row(menu, flat), R.id.sm_row_child_count);
	}

	private static String text(Object in, int id) {
		View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** Taps the menu's download icon, then a mode in its popup, and runs the download. */
	private static void downloadAll(SlidingMenuActivity home, int mode) throws Exception {
		openMenu(home);
		home.findViewById(R.id.sm_download_all).performClick();
		ShadowDialog.getLatestDialog().findViewById(mode).performClick();
		assertEquals(home.getString(R.string.downloading_files), notice(home));
		run(service(home, ServiceDownloadAll.class));
		idle();
	}

	/** The text of the download notification. */
	private static String notice(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		View view = shadowOf(manager).getNotification(IDownloadConstants.NOTIFICATION_ID).contentView.apply(context,
				new FrameLayout(context));
		return ((TextView) view.findViewById(R.id.sologan)).getText().toString();
	}

	/** Opens a featured article from home, and downloads it from the reader's menu. */
	private static void download(Activity home, int featured) throws Exception {
		home.findViewById(featured).performClick();
		DetailNewsPager reader = Host.follow(home);
		reader.findViewById(R.id.detail_news_btn_menu).performClick();
		reader.findViewById(R.id.menu_download).performClick();
		run(service(reader, ServiceDownload.class));
		reader.finish();
	}

	/** The service that the app last asked to start, as the system creates it. */
	private static <T extends Service> ServiceController<T> service(Activity from, Class<T> cls) {
		for (Intent start; (start = shadowOf(from).getNextStartedService()) != null;) {
			if (start.getComponent().getClassName().equals(cls.getName())) {
				return Robolectric.buildService(cls, start);
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	private static void run(ServiceController<?> service) throws Exception {
		service.create().startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	/** The phone loses its network. */
	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static void online() {
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static News news(String id, String title, String categoryId) {
		return new News(id, title, "", "http://img.sportsnews.example/images/red.png", categoryId, false, "Bóng đá", "1");
	}

	/** Opens the menu and taps a row of its personal group. */
	private static void openPersonal(SlidingMenuActivity home, int child) throws Exception {
		ExpandableListView menu = personal(home);
		int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group(menu), child));
		menu.performItemClick(row(menu, flat), flat, menu.getItemIdAtPosition(flat));
		idle();
	}

	/** Opens the menu and the personal group, its last group, with a tap. */
	private static ExpandableListView personal(SlidingMenuActivity home) {
		openMenu(home);
		ExpandableListView menu = home.findViewById(R.id.expandableListView);
		if (!menu.isGroupExpanded(group(menu))) {
			int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group(menu)));
			menu.performItemClick(row(menu, flat), flat, menu.getItemIdAtPosition(flat));
		}
		return menu;
	}

	private static void openMenu(SlidingMenuActivity home) {
		if (!home.getSlidingMenu().isMenuShowing()) {
			home.toggle();
		}
	}

	private static int group(ExpandableListView menu) {
		return menu.getExpandableListAdapter().getGroupCount() - 1;
	}

	/** Taps a row of a list (position 0 is its delete header) and starts the reader it asks for. */
	private static DetailNewsPager open(Activity from, ListView list, int row) throws Exception {
		row(list, row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(DetailNewsPager.class, next).setup().get();
	}

	private static View row(ListView list, int position) {
		list.setSelection(position);
		layout(list);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Waits until the reader's showing page has loaded an article holding the text; returns it. */
	private static String reads(final Activity reader, final String text) throws Exception {
		final ViewPager pager = reader.findViewById(R.id.pager_news);
		final String[] html = new String[1];
		waitFor(() -> {
			View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
			LoadDataWithBaseURL load = page == null ? null
					: shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
			html[0] = load == null ? "" : load.data;
			return html[0].contains(text);
		});
		return html[0];
	}

	/** Whether the article shows images, all from files on the phone. */
	private static boolean imagesOnPhone(String html) {
		Matcher img = Pattern.compile("<img[^>]* src=\"([^\"]*)\"").matcher(html);
		boolean any = false;
		while (img.find()) {
			any = true;
			if (!img.group(1).startsWith("file://") || !new File(img.group(1).substring(7)).isFile()) {
				return false;
			}
		}
		return any;
	}

	private static void layout(View view) {
		idle();
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		Host.idleUntil(() -> {
			idle();
			return condition.call();
		});
	}
}
