/*
 * Robolectric tests of the offline features: bookmarks, single-article downloads, download-all and
 * starting with no network. Each test starts from the state Host.fresh builds, drives the app
 * through taps and then runs any service the app asked for. A service is built from the intent the
 * app recorded and idled until it stops itself. Results are checked in lists, stored data, files
 * on the shadow storage, the download notification and the request log of the inherited server.
 * Losing the network means clearing the active network info. An unreachable server means pointing
 * the JVM-wide proxy at a closed port, and that port is always restored in a finally block.
 */
package vn.sysatix.thethao247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.sysatix.thethao247.Host.row;
import static vn.sysatix.thethao247.PersonalMenuTest.count;
import static vn.sysatix.thethao247.PersonalMenuTest.tapPersonal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

/** Offline jobs: bookmarks, downloads, download all and the offline start. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends Served {
	/**
	 * Runs before every test so each one behaves like a new process: the SD card is mounted with
	 * free space, the singleton and menu selection are reset, the dialog flag is cleared and
	 * permissions are granted.
	 */
	@Before
	public void fresh() {
		Host.fresh();
	}

	@Test
	public void bookmarksListSearchDeleteAndRead() throws Exception {
		// Bookmarks are saved before launch so the bookmark screen already has three rows when it
		// opens.
		BookmarkManager.saveArticle(Host.app(), news("101", "Tuyển Việt Nam thắng đậm trong trận giao hữu", "11"));
		BookmarkManager.saveArticle(Host.app(), news("103", "Derby Manchester: Man City ngược dòng ngoạn mục", "12"));
		BookmarkManager.saveArticle(Host.app(), news("104", "Arsenal giữ vững ngôi đầu bảng", "12"));
		SlidingMenuActivity home = (SlidingMenuActivity) Host.launch();
		tapPersonal(home, R.string.sm_bookmark);
		ListView list = home.findViewById(R.id.frag_bookmark_listview);
		// The adapter holds one row more than the articles, the delete header, so the article
		// count is the adapter count minus one.
		assertEquals(3, list.getAdapter().getCount() - 1);

		// opening one reads the article from the service
		reads(open(home, list, 1), "Man City bị dẫn trước");

		// Search matches without regard to case: "DERBY" keeps only the Derby Manchester title, so
		// one of the three rows remains.
		home.findViewById(R.id.frag_bookmark_icon_search).performClick();
		((EditText) home.findViewById(R.id.frag_bookmark_edittext_search)).setText("DERBY");
		assertEquals(1, list.getAdapter().getCount() - 1);
		((EditText) home.findViewById(R.id.frag_bookmark_edittext_search)).setText("");
		home.findViewById(R.id.frag_bookmark_icon_back).performClick();

		// delete one: the row's delete button
		((CheckBox) home.findViewById(R.id.frag_bookmar_cb_delete_one)).setChecked(true);
		// Row 0 after the header is article 101, so deleting it leaves two bookmarks and 101
		// unbookmarked.
		row(list, 0).findViewById(R.id.btn_delete).performClick();
		assertEquals(2, BookmarkManager.getListCurrentBookmark(home).size());
		assertFalse(BookmarkManager.isBookmark(home, "101"));

		// delete all asks first
		((CheckBox) home.findViewById(R.id.frag_bookmar_cb_delete_all)).setChecked(true);
		// Checking delete-all only opens a confirmation; the count stays at two until the positive
		// button is clicked.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, BookmarkManager.getListCurrentBookmark(home).size());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper must run once so the deletion posted by the dialog's click reaches the
		// store and the adapter.
		idle();
		assertEquals(0, BookmarkManager.getListCurrentBookmark(home).size());
		assertEquals(0, list.getAdapter().getCount() - 1);
	}

	@Test
	public void downloadsListSearchBackDeleteAndReadFromFile() throws Exception {
		SlidingMenuActivity home = HomeMenuTest.home();
		download(home, R.id.home_layout_news_2); // Nadal (106)
		download(home, R.id.home_layout_news_3); // Derby (103)
		// The personal menu's download row shows its counter as text, "2" after the two downloads.
		assertEquals("2", count(home, R.string.sm_download));
		tapPersonal(home, R.string.sm_download);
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
		// Requests are counted before the reader opens, so the check below looks only at requests
		// made while offline.
		int asked = server.requests().size();
		DetailNewsPager reader = open(home, list, 1);
		// imagesOnPhone passes only if the article has at least one image and every image is an
		// existing local file.
		assertTrue(imagesOnPhone(reads(reader, "Man City bị dẫn trước")));
		assertFalse(server.requests().subList(asked, server.requests().size()).toString().contains("news/"));
		reader.finish();

		((CheckBox) home.findViewById(R.id.frag_bookmar_cb_delete_one)).setChecked(true);
		row(list, 0).findViewById(R.id.btn_delete).performClick();
		assertEquals(1, list.getAdapter().getCount() - 1);
		assertEquals(1, DownloadManager.getListCurrentDownload(home).size());

		// delete all removes the articles' folders too
		File left = new File(PathManager.getDownloadPath(home.getPackageName()), DownloadManager.getListCurrentDownload(home).get(0).getId());
		assertTrue(left.isDirectory());
		((CheckBox) home.findViewById(R.id.frag_bookmar_cb_delete_all)).setChecked(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, list.getAdapter().getCount() - 1);
		assertEquals(0, DownloadManager.getListCurrentDownload(home).size());
		assertFalse(left.exists());
	}

	@Test
	public void downloadAllSavesNewestWithImagesListsAndReadsThemOffline() throws Exception {
		SlidingMenuActivity home = (SlidingMenuActivity) Host.launch();
		downloadAll(home, R.id.popup_download_downloa_normal);
		// Download-all asks the service for the newest daily news, up to thirty per request.
		assertTrue(server.requests().toString().contains("news/newsdailyall?pagesize=30&"));
		assertEquals(home.getString(R.string.download_files_complete), notice(home));
		File dir = new File(PathManager.getDownloadAllPath(home.getPackageName()));
		List<NewsDetails> saved = DataTheThao247.getInstance().getListDownloadNewsDetails();
		// The sample data yields twelve articles, each with a thumb file in its own folder.
		assertEquals(12, saved.size());
		for (NewsDetails article : saved) {
			assertTrue(new File(dir, article.getId() + "/thumb").isFile());
			// No saved article may still point an image at an http address, so the images shown
			// offline come from the phone.
			assertFalse(article.getContent(), article.getContent().contains("src=\"http"));
		}

		tapPersonal(home, R.string.sm_download_all);
		ListView list = home.findViewById(R.id.frag_bookmark_listview);
		assertEquals(12, list.getAdapter().getCount() - 1);
		offline();
		int asked = server.requests().size();
		// Row 9 of the download-all list holds the Man City article.
		DetailNewsPager reader = open(home, list, 9);
		assertTrue(imagesOnPhone(reads(reader, "Man City bị dẫn trước")));
		assertFalse(server.requests().subList(asked, server.requests().size()).toString().contains("news/"));
		reader.finish();

		// leaving the list, articles load from the service again
		online();
		// Going back from the download-all list clears the singleton's download-all flag; after
		// that, articles are read from the service again.
		home.onBackPressed();
		idle();
		assertFalse(DataTheThao247.getInstance().isViewDownloadAllFragment());
		Host.idleUntil(() -> HomeMenuTest.shown(home, R.id.home_news_featured_3_title));
		home.findViewById(R.id.home_layout_news_3).performClick();
		// With the flag cleared, the reader shows the remote image address, which proves the
		// article came from the server and not from a file.
		reads(Host.follow(home), "src=\"http://img.sportsnews.example/images/teal.png");
	}

	@Test
	public void offlineStartOpensDownloadAllAndShowsCounts() throws Exception {
		SlidingMenuActivity home = (SlidingMenuActivity) Host.launch();
		BookmarkManager.saveArticle(home, news("104", "Arsenal giữ vững ngôi đầu bảng", "12"));
		downloadAll(home, R.id.popup_download_downloa_fast);
		// Finishing the screen and resetting the singleton imitates a new process, while the
		// downloaded files and bookmarks stay on storage.
		home.finish();
		DataTheThao247.getInstance().reset(); // a new process

		// no network, and the servers out of reach
		offline();
		// The proxy port is a JVM-wide property shared with later tests, so the real port is kept
		// here and put back in the finally block.
		String port = Host.unreachable();
		try {
			MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(splash.getString(R.string.view_offline_message), shadowOf(ask).getMessage().toString());
			// The negative button chooses reading offline, which opens the home screen on the
			// download-all list.
			ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // read offline
			home = Host.follow(splash);
			ListView list = home.findViewById(R.id.frag_bookmark_listview);
			assertEquals(home.getString(R.string.sm_download_all), Host.text(home, R.id.frag_bookmark_tv_title));
			assertEquals(12, list.getAdapter().getCount() - 1);
			assertEquals("1", count(home, R.string.sm_bookmark));
			assertEquals("12", count(home, R.string.sm_download_all));
			reads(open(home, list, 0), "Những tin đáng chú ý nhất hôm nay");
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void downloadAllWithoutAnswerShowsErrorAndKeepsEarlierArticles() throws Exception {
		SlidingMenuActivity home = (SlidingMenuActivity) Host.launch();
		downloadAll(home, R.id.popup_download_downloa_fast);
		String port = Host.unreachable();
		try {
			// This second download-all runs with no server answering; the notification must then
			// show the error and the twelve articles from the first run must stay.
			downloadAll(home, R.id.popup_download_downloa_fast);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(home.getString(R.string.download_error), notice(home));
		assertEquals(12, DownloadAllManager.getAllNews(home).size());
	}

	@Test
	public void downloadAllRestartedByTheSystemDownloadsAgain() throws Exception {
		// the process was killed mid-download; the system starts the sticky service with no intent
		ServiceController<ServiceDownloadAll> service = Robolectric.buildService(ServiceDownloadAll.class).create();
		// The system restarts a sticky service with a null intent; startId 1 stands for its first
		// start.
		service.get().onStartCommand(null, 0, 1);
		Host.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals(12, DownloadAllManager.getAllNews(Host.app()).size());
	}

	// ---- the user's moves ----

	/** Taps the menu's download icon, then a mode in its popup, and runs the download. */
	private static void downloadAll(SlidingMenuActivity home, int mode) throws Exception {
		PersonalMenuTest.openMenu(home);
		home.findViewById(R.id.sm_download_all).performClick();
		ShadowDialog.getLatestDialog().findViewById(mode).performClick();
		assertEquals(home.getString(R.string.downloading_files), notice(home));
		run(service(home, ServiceDownloadAll.class));
		idle();
	}

	/** The text of the download notification. */
	private static String notice(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's RemoteViews are inflated into a throwaway FrameLayout only so that
		// the text in R.id.sologan can be read.
		View view = shadowOf(manager).getNotification(IDownloadConstants.NOTIFICATION_ID).contentView.apply(context,
				new FrameLayout(context));
		return Host.text(view, R.id.sologan);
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
		// Each call consumes the next recorded service start, so starts of other services are
		// skipped and lost; the loop fails once the queue is empty.
		for (Intent start; (start = shadowOf(from).getNextStartedService()) != null;) {
			if (start.getComponent().getClassName().equals(cls.getName())) {
				return Robolectric.buildService(cls, start);
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	private static void run(ServiceController<?> service) throws Exception {
		// The service is created and started with flags 0 and startId 1, then the main looper is
		// idled until it calls stopSelf.
		service.create().startCommand(0, 1);
		Host.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	/** The phone loses its network. */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app sees the phone as offline, while the proxy still
		// points at the server, so a request made anyway would show in the log.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static void online() {
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Restores a connected Wi-Fi network for later steps in the same test.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static News news(String id, String title, String categoryId) {
		return new News(id, title, "", "http://img.sportsnews.example/images/red.png", categoryId, false, "Bóng đá", "1");
	}

	/** Taps a row of a list (after its delete header) and starts the reader it asks for. */
	private static DetailNewsPager open(Activity from, ListView list, int row) throws Exception {
		// Clicking the row makes the list start DetailNewsPager; the recorded intent is then used
		// to build that reader as the system would.
		row(list, row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(DetailNewsPager.class, next).setup().get();
	}

	/** Waits until the reader's showing page has loaded an article holding the text; returns it. */
	private static String reads(final Activity reader, final String text) throws Exception {
		final ViewPager pager = reader.findViewById(R.id.pager_news);
		final String[] html = new String[1];
		Host.idleUntil(() -> {
			// Each poll asks the adapter for the current page's fragment; its view may not exist
			// yet, and the WebView may not have loaded yet, so both cases count as empty HTML.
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

	private static void idle() {
		// A short idle runs the tasks the taps have posted, such as dialog click handlers and list
		// updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
