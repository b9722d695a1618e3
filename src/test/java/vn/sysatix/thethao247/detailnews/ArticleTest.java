/*
 * Drives the article screen DetailNewsPager end to end under Robolectric, against the news server
 * that Served keeps in the server field. Each test starts from prepare(), which resets the
 * Facebook state and loads what the screens expect. The test then opens a category list at a
 * position with open() and reads the shown page through shown() and html(). Some tests stop the
 * server to cut the network, or swap it for one serving edited data, and restart the shared server
 * in a finally block. ImageViewerTest reuses the static helpers.
 */
package vn.sysatix.thethao247.detailnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import newsserver.NewsServer;
import vn.sysatix.constants.IDownloadConstants;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.object.News;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.Host;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.Served;
import vn.sysatix.thethao247.bookmark.BookmarkFragment;
import vn.sysatix.thethao247.bookmark.BookmarkManager;
import vn.sysatix.thethao247.config.ConfigManager;
import vn.sysatix.thethao247.download.DownloadFragment;
import vn.sysatix.thethao247.download.DownloadManager;
import vn.sysatix.thethao247.download.ServiceDownload;
import vn.sysatix.video.VideoViewActivity;
import vn.sysatix.video.VideoYouTubeActivity;

/** The article screen: reading, the menu (bookmark, font, download, share), ads and links. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends Served {
	/**
	 * Set fresh by prepare() before each test; used for strings, the package manager and system
	 * services.
	 */
	private Application app;

	@Before
	public void start() throws Exception {
		app = prepare();
	}

	/** A new process, signed out of Facebook, with what MainActivity loads before any screen (config, categories, downloads). */
	static Application prepare() throws Exception {
		Application app = Host.fresh();
		Session.setActiveSession(null);
		// Clears the recorded Graph requests, so the post counts asserted by the share tests start
		// from zero in every test.
		Request.getPosts().clear();
		DataTheThao247.getInstance().setVersionCode(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
		// The config, categories and download list are read here before any screen opens; the ads
		// test shows getAppConfig reads from whichever server is up, so prepare() needs the shared
		// server running.
		ConfigManager.getInstance().setNewConfig(ApiUtils.getAppConfig());
		DataTheThao247.getInstance().setCategory(ApiUtils.getMainCategory(app));
		DataTheThao247.getInstance().setListCurrentDownload(DownloadManager.getListCurrentDownload(app));
		return app;
	}

	/** Category 1, newest first: 105 (Bóng đá), 104 and 103 (Bóng đá Anh), 102, 101. */
	static ArrayList<News> category() {
		// Reads from the server, so a test that later stops the server must fetch its list first,
		// as the retry test does.
		return ApiUtils.getListNewsInSubCategory(1, 1, 10);
	}

	/** Opens the list at the position, as CateAdapter's row click does. */
	static ActivityController<DetailNewsPager> open(ArrayList<News> list, int position) {
		Intent detail = new Intent(Host.app(), DetailNewsPager.class);
		detail.putExtra("ArticlePos", position);
		detail.putExtra("ArticleList", list);
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// when the test looks them up.
		return Robolectric.buildActivity(DetailNewsPager.class, detail).setup();
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.pager_news);
	}

	/** The page that shows. */
	static View shown(Activity a) {
		ViewPager p = pager(a);
		// instantiateItem on the current position gives back the DetailNewsItem for the shown
		// page; its view can still be null before the fragment has built it, which html() allows
		// for.
		return ((DetailNewsItem) p.getAdapter().instantiateItem(p, p.getCurrentItem())).getView();
	}

	/** The HTML of the page that shows, once it is loaded. */
	static String html(Activity a) throws Exception {
		// A one-element array lets the lambda hand its result out, since a lambda can only capture
		// effectively final locals.
		String[] out = new String[1];
		// Idles until the shown page's WebView has had HTML passed through loadDataWithBaseURL;
		// the shadow records that last call, and null means nothing has loaded yet.
		Host.idleUntil(() -> {
			View page = shown(a);
			WebView web = page == null ? null : (WebView) page.findViewById(R.id.webview);
			out[0] = web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
					: shadowOf(web).getLastLoadDataWithBaseURL().data;
			return out[0] != null;
		});
		return out[0];
	}

	private static String label(Activity a) {
		return Host.text(a, R.id.ly_detail_news_tv_category);
	}

	/** Opens the article menu and taps the item. */
	private static void menu(Activity a, int item) {
		a.findViewById(R.id.detail_news_btn_menu).performClick();
		// Fails at once if the menu button did not open the menu, before any item is tapped.
		assertTrue(a.findViewById(R.id.ll_menu).isShown());
		a.findViewById(item).performClick();
	}

	/** A finger drag from right to left across the view. */
	static void swipe(View p) throws Exception {
		// The drag starts at 90% of the width, and each of the eight moves goes 10% further left,
		// 20 ms apart, ending at 10% at 160 ms; the lift at 200 ms makes a fast drag across 80% of
		// the view.
		long t = SystemClock.uptimeMillis();
		float y = p.getHeight() / 2f, w = p.getWidth();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// The screen's frames, which run the pager's scroll to its end.
		View root = p.getRootView();
		// An offscreen canvas the size of the root view; drawing into it calls computeScroll on
		// the views, which advances the pager's scroll.
		Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Forty frames 25 ms apart step one second of main-looper time, with a draw after each
		// step.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			root.draw(frame);
		}
	}

	@Test
	public void readingLoadsTheArticleAndSwipingShowsTheNext() throws Exception {
		DetailNewsPager a = open(category(), 0).get();
		String page = html(a);
		assertTrue(page.contains("<h1 class=\"article-title\">Lịch thi đấu bóng đá cuối tuần</h1>"));
		assertTrue(page.contains("Tâm điểm cuối tuần là trận đấu ở Manchester."));
		assertTrue(page.contains("<img src=\"http://img.sportsnews.example/images/gray.png\""));
		assertEquals("Bóng đá", label(a));
		// Position 0 is article 105, so the server's request log must hold its detail request.
		assertTrue(server.requests().toString().contains("news/item?news_id=105"));
		// One swipe goes to item 1, article 104, whose label is that of its own category, not the
		// first article's.
		swipe(pager(a));
		assertEquals(1, pager(a).getCurrentItem());
		assertTrue(html(a).contains("Arsenal giữ vững ngôi đầu bảng"));
		assertEquals("Bóng đá Anh", label(a));
	}

	/** Table, row and cell tags are left out of the page; the text in them stays. */
	@Test
	public void tableTagsAreLeftOutOfThePage() throws Exception {
		server.stop();
		// The server restarts on data whose news.tsv wraps the first paragraph of 105 in a table.
		// The paragraph then reaches the page only through the tag stripping.
		server = Host.serve(Host.data("news.tsv", news -> news.replace("<p>Tâm điểm cuối tuần là trận đấu ở Manchester.</p>",
				"<table border=\"1\"><tbody><tr><td width=\"100%\"><p>Tâm điểm cuối tuần là trận đấu ở Manchester.</p></td></tr></tbody></table>")));
		try {
			String page = html(open(category(), 0).get());
			assertTrue(page.contains("<p>Tâm điểm cuối tuần là trận đấu ở Manchester.</p>"));
			// The page itself is the failure message. The \b stops longer tag names starting with
			// tr or td, such as <track>, from matching.
			assertFalse(page, Pattern.compile("<(table|tr|td)\\b").matcher(page).find());
		} finally {
			server.stop();
			server = Host.serve(Host.DATA);
		}
	}

	@Test
	public void failedLoadsShowTheRetryPanelAndRetryLoadsAgain() throws Exception {
		// The list is read while the server is still up, since category() reads from the server.
		ArrayList<News> list = category();
		server.stop();
		DetailNewsPager a;
		try {
			a = open(list, 0).get();
			// Waits until the page view exists and its connection-failure panel shows.
			Host.idleUntil(() -> shown(a) != null && shown(a).findViewById(R.id.frag_detail_ll_connect_fail).isShown());
		} finally {
			// Restarting in finally keeps the server up for later tests even if the wait fails.
			server = Host.serve(Host.DATA);
		}
		// The retry now reaches the restarted server, so the article loads and the panel hides.
		shown(a).findViewById(R.id.frag_detail_btn_try_again).performClick();
		assertTrue(html(a).contains("Lịch thi đấu bóng đá cuối tuần"));
		assertFalse(shown(a).findViewById(R.id.frag_detail_ll_connect_fail).isShown());
	}

	@Test
	public void bookmarkSavesThenSaysItIsSavedAlready() throws Exception {
		// Position 1 is article 104, the id checked in the bookmark store.
		DetailNewsPager a = open(category(), 1).get();
		menu(a, R.id.menu_bookmark);
		assertEquals(app.getString(R.string.bookmark_success), dialogText(R.id.tv_bookmark_result));
		assertTrue(BookmarkManager.isBookmark(app, "104"));
		// A second bookmark of the same article must report it already stored instead of saving it
		// again.
		menu(a, R.id.menu_bookmark);
		assertEquals(app.getString(R.string.bookmark_contain), dialogText(R.id.tv_bookmark_result));
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** The reader stays on the article it is on, opened at 1 or swiped to 2 (slip 6); a new screen keeps the size. */
	@Test
	public void fontSizeIsSavedAndRebuildsThePagesOnTheSameArticle() throws Exception {
		// The third entry of the font-size array is the value the large button is expected to
		// write into the page script.
		int large = app.getResources().getIntArray(R.array.font_size_webview)[2];
		DetailNewsPager a = open(category(), 1).get();
		// 16 is the size the page starts with before any choice is made.
		assertTrue(html(a).contains("increateFontSize(16)"));
		menu(a, R.id.menu_font);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_font_btn_large).performClick();
		assertEquals(1, pager(a).getCurrentItem());
		String page = html(a);
		assertTrue(page.contains("Arsenal giữ vững ngôi đầu bảng"));
		assertTrue(page.contains("increateFontSize(" + large + ")"));
		swipe(pager(a));
		menu(a, R.id.menu_font);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_font_btn_small).performClick();
		assertEquals(2, pager(a).getCurrentItem());
		assertTrue(html(a).contains("Derby Manchester"));
		// A new screen at position 0 starts at 14, the small size, so the last choice was saved
		// and not only applied to this screen.
		assertTrue(html(open(category(), 0).get()).contains("increateFontSize(14)"));
	}

	@Test
	public void downloadedArticleReadsFromDownloadsWithoutTheNetwork() throws Exception {
		// Position 2 is article 103.
		DetailNewsPager a = open(category(), 2).get();
		menu(a, R.id.menu_download);
		// Robolectric records started services without running them, so the test builds
		// ServiceDownload from the recorded intent and sends the start command itself.
		Intent start = shadowOf(a).getNextStartedService();
		assertEquals(ServiceDownload.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(ServiceDownload.class, start).create().startCommand(0, 1);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls the download notification until its ticker reads as complete.
		Host.idleUntil(() -> app.getString(R.string.download_files_complete).equals(
				String.valueOf(shadowOf(notices).getNotification(IDownloadConstants.NOTIFICATION_ID).tickerText)));
		assertTrue(DownloadManager.isDownloaded(app, "103"));
		// A second download of the same article brings up the already-downloaded alert instead.
		menu(a, R.id.menu_download);
		assertEquals(app.getString(R.string.download_contain),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Downloads, as the menu shows it, with the network gone.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, DownloadFragment.newInstance()).commit();
		// Waits for the fragment to create its list view, which uses the same id as the bookmark
		// list.
		Host.idleUntil(() -> host.findViewById(R.id.frag_bookmark_listview) != null);
		// The server stops only after the list exists, so the article opened next can only come
		// from the downloaded copy.
		server.stop();
		try {
			ListView list = (ListView) host.findViewById(R.id.frag_bookmark_listview);
			list.getAdapter().getView(1, null, list).performClick();
			DetailNewsPager offline = Host.follow(host);
			String page = html(offline);
			assertTrue(page.contains("Derby Manchester: Man City ngược dòng ngoạn mục"));
			// Every image tag must point at a local file with content; 103 has two images, so
			// exactly two such tags are expected.
			Matcher img = Pattern.compile("<img src=\"file://([^\"]+)\"").matcher(page);
			int images = 0;
			while (img.find()) {
				assertTrue(new File(img.group(1)).length() > 0);
				images++;
			}
			assertEquals(2, images);
		} finally {
			server = Host.serve(Host.DATA);
		}
	}

	@Test
	public void shareByEmailSendsAChooserWithTheTitleAndTheLink() throws Exception {
		DetailNewsPager a = open(category(), 0).get();
		// Waits for the page, so the share menu acts on the loaded details.
		html(a);
		menu(a, R.id.menu_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_share_btn_email).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the mail intent inside it under EXTRA_INTENT; its text is the title,
		// a space and the article link.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Lịch thi đấu bóng đá cuối tuần http://www.thethao247.vn/bai-viet-01105.html",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The loaded details reach their own article: the link of one swiped to, the title of one opened by id alone. */
	@Test
	public void loadedDetailsReachTheArticleThatTheyBelongTo() throws Exception {
		DetailNewsPager a = open(category(), 0).get();
		html(a);
		swipe(pager(a));
		// After the swipe, the second page must load before sharing, and the text must name 104,
		// not 105, which loaded first.
		html(a);
		menu(a, R.id.menu_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_share_btn_email).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Arsenal giữ vững ngôi đầu bảng http://www.thethao247.vn/bai-viet-01104.html",
				mail.getStringExtra(Intent.EXTRA_TEXT));

		// a featured slot of the home page, as HomePagerFragment opens it
		Intent featured = new Intent(app, DetailNewsPager.class);
		// Only the id and the featured flag are passed, so the bookmarked title can only come from
		// the loaded details.
		featured.putExtra("new_id", "101");
		featured.putExtra("is_news_featured", true);
		DetailNewsPager b = Robolectric.buildActivity(DetailNewsPager.class, featured).setup().get();
		html(b);
		menu(b, R.id.menu_bookmark);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, BookmarkFragment.newInstance()).commit();
		Host.idleUntil(() -> host.findViewById(R.id.frag_bookmark_listview) != null);
		ListView list = (ListView) host.findViewById(R.id.frag_bookmark_listview);
		// The bookmark list is read back through BookmarkFragment; its first row must carry the
		// title of 101.
		assertEquals("Tuyển Việt Nam thắng đậm trong trận giao hữu", Host.text(Host.row(list, 0), R.id.tv_item_news_title));
	}

	/** Without the Facebook app the article goes to me/feed; the promo needs the share dialog. */
	@Test
	public void shareToFacebookWithoutTheAppPostsToTheFeed() throws Exception {
		DetailNewsPager a = open(category(), 0).get();
		shareToFacebook(a);
		// The success toast marks the end of the post.
		Host.idleUntil(() -> app.getString(R.string.post_fb_status_success).equals(ShadowToast.getTextOfLatestToast()));
		List<Bundle> posts = Request.getPosts();
		assertEquals(1, posts.size());
		// graph_path and name are read from the recorded request's bundle.
		assertEquals("me/feed", posts.get(0).getString("graph_path"));
		assertEquals("Lịch thi đấu bóng đá cuối tuần", posts.get(0).getString("name"));
	}

	private static void shareToFacebook(Activity a) throws Exception {
		html(a);
		menu(a, R.id.menu_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_share_btn_facebook).performClick();
		// The condition already holds, so this call is used only for the idling that
		// Host.idleUntil does around its check.
		Host.idleUntil(() -> true);
	}

	/** With the Facebook app installed, the share dialog's completion makes the one-time promo post. */
	@Test
	public void shareToFacebookThroughTheAppMakesThePromoPostOnce() throws Exception {
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "com.facebook.katana.ProxyAuth";
		// Registers an activity for the Facebook platform action under the Facebook app's package,
		// so the package manager reports that the app can handle it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(FacebookDialog.PLATFORM_ACTION), facebook);
		ActivityController<DetailNewsPager> c = open(category(), 0);
		for (int share = 1; share <= 2; share++) {
			shareToFacebook(c.get());
			// The dialog is started for a result; its intent is kept so the result can be sent
			// back to the request that matches it.
			ShadowActivity.IntentForResult dialog = shadowOf(c.get()).getNextStartedActivityForResult();
			assertEquals(FacebookDialog.PLATFORM_ACTION, dialog.intent.getAction());
			// The Facebook app shows over the article and returns when the user has posted.
			c.pause().stop().restart();
			// receiveResult hands RESULT_OK to the activity's onActivityResult for the request
			// that started this intent.
			shadowOf(c.get()).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent());
			c.resume();
			Host.idleUntil(() -> true);
			assertEquals(app.getString(R.string.post_fb_status_success), ShadowToast.getTextOfLatestToast());
		}
		List<Bundle> posts = Request.getPosts();
		// Two shares give three posts, so the promo was posted only once; the order asserted is a
		// link post, the promo, then a post named by the title.
		assertEquals(3, posts.size());
		assertEquals("http://www.thethao247.vn/bai-viet-01105.html", posts.get(0).getString("link"));
		assertEquals(app.getString(R.string.share_facebook_message_fisrt_time), posts.get(1).getString("message"));
		assertEquals("Lịch thi đấu bóng đá cuối tuần", posts.get(2).getString("name"));
	}

	@Test
	public void adsShowAdMobOrTheCustomAdOfTheConfig() throws Exception {
		DetailNewsPager a = open(category(), 0).get();
		View ads = a.findViewById(R.id.ly_detail_news_rl_ads);
		assertTrue(ads.isShown());
		// With the default config, which has custom_ad=no, the ad area holds an AdView as its
		// first child.
		assertTrue(((ViewGroup) ads).getChildAt(0) instanceof AdView);

		// A second server serves the config with custom_ad=yes; it is used only to fetch that
		// config into ConfigManager.
		NewsServer custom = Host.serve(Host.data("config.properties", config -> config.replace("custom_ad=no", "custom_ad=yes")));
		try {
			ConfigManager.getInstance().setNewConfig(ApiUtils.getAppConfig());
		} finally {
			custom.stop();
			// Points the http.proxyPort system property back at the shared server once the custom
			// one stops, so later requests in this test get the usual data.
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		DetailNewsPager b = open(category(), 0).get();
		// Screen b has already set up its ad under the custom config; the config is then fetched
		// again from the shared server, which has custom_ad=no.
		ConfigManager.getInstance().setNewConfig(ApiUtils.getAppConfig());
		WebView web = (WebView) b.findViewById(R.id.webview_ads_netlink);
		assertTrue(web.isShown());
		assertEquals("http://ads.sportsnews.example/banner.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void linksOpenTheArticleOrTheVideo() throws Exception {
		DetailNewsPager a = open(category(), 0).get();
		html(a);
		WebView web = (WebView) shown(a).findViewById(R.id.webview);
		// A true result from shouldOverrideUrlLoading means the screen handles the link itself,
		// and the WebView does not load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://www.thethao247.vn/man-city-nguoc-dong-01103.html"));
		// An article link moves the pager one page forward, to item 1, and that page shows the
		// linked article, 103.
		assertEquals(1, pager(a).getCurrentItem());
		assertTrue(html(a).contains("Derby Manchester: Man City ngược dòng ngoạn mục"));

		// a detail link opens the article numbered after its "-d"
		web = (WebView) shown(a).findViewById(R.id.webview);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://www.thethao247.vn/arsenal-giu-vung-ngoi-dau-bang-d104.html"));
		// The -d104 link also moves one page forward, to item 2, and shows 104.
		assertEquals(2, pager(a).getCurrentItem());
		assertTrue(html(a).contains("Arsenal giữ vững ngôi đầu bảng"));

		web = (WebView) shown(a).findViewById(R.id.webview);
		// A video file link starts VideoViewActivity; its VideoView is the first child of the
		// content view's root layout.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://media.sportsnews.example/video/vong25.mp4");
		VideoViewActivity video = Host.follow(a);
		ViewGroup root = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		VideoView player = (VideoView) root.getChildAt(0);
		assertEquals("http://media.sportsnews.example/video/vong25.mp4", shadowOf(player).getVideoURIString());

		// The same WebView is reused. A YouTube embed link starts VideoYouTubeActivity with the
		// part after embed/ as its id, and that screen loads the https form of the embed URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.youtube.com/embed/Sport247Demo");
		VideoYouTubeActivity youtube = Host.follow(a);
		assertEquals("Sport247Demo", youtube.getIntent().getStringExtra("id"));
		WebView page = (WebView) ((ViewGroup) youtube.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://www.youtube.com/embed/Sport247Demo", shadowOf(page).getLastLoadedUrl());
	}
}
