/*
 * Tests each ApiUtils call against a local news server, checking the parsed objects and, through
 * sent, the exact request URL. Each test starts and ends with a null config, so ApiUtils uses its
 * built-in hosts. The failure tests point a host at an unknown article or at a stopped server, and
 * expect null or false instead of an exception.
 */
package vn.sysatix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import newsserver.NewsServer;
import vn.sysatix.object.Category;
import vn.sysatix.object.ConfigObject;
import vn.sysatix.object.News;
import vn.sysatix.object.NewsDaily;
import vn.sysatix.object.NewsDetails;
import vn.sysatix.object.NewsFeatured;
import vn.sysatix.thethao247.Host;
import vn.sysatix.thethao247.Served;
import vn.sysatix.thethao247.config.ConfigManager;

/** ApiUtils against the news-server stand-in, reached through the proxy with the code's own URLs. */
@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest extends Served {
	private Application app;

	@Before
	public void setUp() {
		app = Host.app();
		// Clearing the config here stops a config set by an earlier test from carrying over.
		ConfigManager.getInstance().setNewConfig(null); // the built-in hosts
	}

	@After
	public void tearDown() {
		// missingKeyOrNoServerGivesNull leaves the proxy on a closed port, so the shared server's
		// port is restored for later tests.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ConfigManager.getInstance().setNewConfig(null);
	}

	@Test
	public void categoryTreeHoldsEachCategorysChildren() {
		// Each name is formatted as the id, a space and the title.
		List<Category> tree = ApiUtils.getMainCategory(app);
		assertEquals(Arrays.asList("1 Bóng đá", "2 Quần vợt", "3 Hậu trường", "6 Video"), names(tree));
		assertEquals(Arrays.asList("11 Bóng đá Việt Nam", "12 Bóng đá Anh"), names(tree.get(0).getListChildCategory()));
		// A category without children gets an empty list, not null.
		assertTrue(tree.get(0).getListChildCategory().get(1).getListChildCategory().isEmpty());
		assertTrue(tree.get(1).getListChildCategory().isEmpty());
		assertEquals(Arrays.asList("61 Video bóng đá", "62 Video quần vợt"), names(tree.get(3).getListChildCategory()));
		// Children are asked for even at the third level, as the request for category 62 shows.
		// The prefix ends at version=, so any version value matches.
		sent(server, "http://api.sportsnews.example/category/child?cat_id=62&device=android&version=");
		// the saved answer, read on the next start, holds no children for a subcategory
		assertTrue(ApiUtils.getMainCategoryInCache(app).get(0).getListChildCategory().get(0).getListChildCategory().isEmpty());
	}

	@Test
	public void categoryNewsComePageByPage() {
		// category 1 holds its own articles and those of 11 and 12, newest first
		assertEquals(Arrays.asList("105", "104"), ids(ApiUtils.getListNewsInSubCategory(1, 1, 2)));
		List<News> page2 = ApiUtils.getListNewsInSubCategory(1, 2, 2);
		// The page and the page size are appended after the version parameter.
		assertTrue(sent(server, "http://api.sportsnews.example/news/listall?cat_id=1&device=android&version=")
				.endsWith("&page=2&pagesize=2"));
		assertEquals(Arrays.asList("103", "102"), ids(page2));
		News derby = page2.get(0);
		assertEquals("Derby Manchester: Man City ngược dòng ngoạn mục", derby.getTitle());
		assertEquals("Man City lội ngược dòng thắng Man United 2-1 tại Etihad.", derby.getIntroText());
		assertEquals("Bóng đá Anh", derby.getCategoryName());
		assertFalse(derby.isVideo());
		assertEquals(Arrays.asList("101"), ids(ApiUtils.getListNewsInSubCategory(1, 3, 2)));
		// A page past the end gives an empty list, not null.
		assertTrue(ApiUtils.getListNewsInSubCategory(1, 4, 2).isEmpty());
	}

	@Test
	public void dailyFeaturedAndMostViewedLists() {
		ArrayList<NewsDaily> daily = ApiUtils.getListNewsDaily(5);
		sent(server, "http://api.sportsnews.example/news/newsdailyall?pagesize=5&device=android");
		// Asking for a page size of 5 returns exactly five items, newest first.
		assertEquals(Arrays.asList("112", "111", "110", "109", "108"), ids(daily));
		assertEquals("Bản tin thể thao tối", daily.get(0).getTitle());
		assertEquals("19:00 12/03/2025", daily.get(0).getCreateDate());
		assertTrue(daily.get(1).isVideo());
		ArrayList<NewsFeatured> featured = ApiUtils.getListNewsFeatured();
		List<String> featuredIds = new ArrayList<String>();
		for (NewsFeatured n : featured) {
			featuredIds.add(n.getId());
		}
		assertEquals(Arrays.asList("109", "106", "103", "101"), featuredIds);
		assertEquals("Nadal trở lại sân tập sau chấn thương", featured.get(1).getTitle());
		assertEquals("http://img.sportsnews.example/images/orange.png", featured.get(1).getImage());
		List<String> viewest = new ArrayList<String>();
		for (NewsFeatured n : ApiUtils.getListNewsViewest()) {
			viewest.add(n.getId());
		}
		// Exactly ten ids are expected, in the server's order.
		assertEquals(Arrays.asList("103", "109", "104", "110", "106", "101", "107", "102", "111", "105"), viewest);
	}

	@Test
	public void articleComesWithItsContent() {
		NewsDetails article = ApiUtils.getNewsDetails("103");
		assertEquals("Derby Manchester: Man City ngược dòng ngoạn mục", article.getTitle());
		// The content is passed as the message, so a failure shows what actually arrived.
		assertTrue(article.getContent(), article.getContent().startsWith("<p>Man City bị dẫn trước"));
		assertTrue(article.getContent().contains("<img src=\"http://img.sportsnews.example/images/teal.png\""));
		assertEquals("22:00 03/03/2025", article.getCreateDate());
		assertEquals("12", article.getCategoryId());
		assertEquals("Bóng đá Anh", article.getCategoryName());
		assertEquals("1", article.getCategoryParentId());
		assertEquals("ngoại hạng anh, man city", article.getTag());
		assertEquals("http://www.thethao247.vn/bai-viet-01103.html", article.getLink());
	}

	@Test
	public void searchSendsKeywordAndPageSizeApart() {
		assertEquals(Arrays.asList("108", "102"), ids(ApiUtils.search("cầu thủ", 1, 7)));
		// The keyword is form-encoded in UTF-8 with the space sent as +, and it comes before the
		// page and page-size parameters.
		sent(server, "http://api.sportsnews.example/news/search?keyword=c%E1%BA%A7u+th%E1%BB%A7&page=1&pagesize=7&device=android");
		// the page size reaches the server as its own parameter
		assertEquals(Arrays.asList("108"), ids(ApiUtils.search("cầu thủ", 1, 1)));
	}

	@Test
	public void deviceIsRegisteredThenRemoved() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The IMEI set here is what registerId sends as device_id.
		shadowOf(tm).setDeviceId("356938035643809");
		assertTrue(ApiUtils.registerId(app, "gcm-token-1"));
		// The server records each token under its device id.
		assertEquals("gcm-token-1", server.devices().get("356938035643809"));
		sent(server, "http://services.appsvc.example/apps/thethao247/add_device/android?token=gcm-token-1&device_id=356938035643809&srk=");
		// unregisterId takes the device id, not the token, and the server then drops that entry.
		assertTrue(ApiUtils.unregisterId(app, "356938035643809"));
		assertFalse(server.devices().containsKey("356938035643809"));
	}

	@Test
	public void feedbackReachesTheMailer() {
		assertTrue(ApiUtils.sendFeedback(app, "ban.doc@example.com", "Ứng dụng hay & nhanh"));
		// The last entry is used because earlier tests may also have sent feedback.
		Map<String, String> sent = server.feedback().get(server.feedback().size() - 1);
		assertEquals("android:thethao247", sent.get("for"));
		assertEquals("ban.doc@example.com", sent.get("from"));
		assertEquals("Ứng dụng hay & nhanh", sent.get("message"));
	}

	@Test
	public void missingKeyOrNoServerGivesNull() throws Exception {
		// an unknown article is answered {status:1, message} without its data key
		assertNull(ApiUtils.getNewsDetails("999"));
		assertNull(ApiUtils.getNewsDetailsForDownload("999"));
		// so is the category list, asked of a service host that ends in that article's URL
		ConfigManager.getInstance().setNewConfig(new ConfigObject(
				"http://api.sportsnews.example/news/item?news_id=999&x=", null, null, null, null, null, null));
		assertNull(ApiUtils.getMainCategory(app));
		// The server is started only to get a free port and then stopped, so the proxy points at a
		// closed port and every call fails to connect.
		NewsServer gone = NewsServer.start(Host.DATA);
		System.setProperty("http.proxyPort", String.valueOf(gone.port()));
		gone.stop();
		assertNull(ApiUtils.getAppConfig());
		assertNull(ApiUtils.getMainCategory(app));
		assertNull(ApiUtils.getListNewsFeatured());
		assertNull(ApiUtils.getNewsDetails("103"));
		assertNull(ApiUtils.downloadAll(5));
		// A failed registration returns false instead of throwing.
		assertFalse(ApiUtils.registerId(app, "gcm-token-1"));
	}

	@Test
	public void nonZeroStatusIsAFailure() throws Exception {
		// The stand-in answers status 1 only for an unknown article: the config data points the
		// push and feedback hosts there, and the app takes its hosts from the config.
		String unknown = "http://api.sportsnews.example/news/item?news_id=999&x=";
		// (?m) makes ^ and $ match at each line, so only the push_host and fb_host lines are
		// rewritten.
		NewsServer other = Host.serve(Host.data("config.properties", config -> config
				.replaceAll("(?m)^push_host=.*$", "push_host=" + unknown)
				.replaceAll("(?m)^fb_host=.*$", "fb_host=" + unknown)));
		try {
			// The config is fetched from the other server, so push and feedback go to the
			// unknown-article URL.
			ConfigManager.getInstance().setNewConfig(ApiUtils.getAppConfig());
			assertFalse(ApiUtils.registerId(app, "gcm-token-1"));
			assertTrue(other.devices().isEmpty());
			assertFalse(ApiUtils.sendFeedback(app, "ban.doc@example.com", "hay"));
			assertTrue(other.feedback().isEmpty());
			// The feedback form fields follow x=, which shows the feedback was sent to fb_host.
			sent(other, "http://api.sportsnews.example/news/item?news_id=999&x=for=android:thethao247&from=");
		} finally {
			other.stop();
		}
	}

	/** The last request to the server that starts with the prefix (leftover threads of other tests may send more). */
	private static String sent(NewsServer to, String prefix) {
		List<String> requests = to.requests();
		// Requests are kept in arrival order, so scanning from the end finds the newest match.
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).startsWith(prefix)) {
				return requests.get(i);
			}
		}
		// When nothing matches, the test fails and the message lists every request that was
		// received.
		throw new AssertionError(prefix + " not in " + requests);
	}

	private static List<String> ids(List<? extends News> news) {
		List<String> ids = new ArrayList<String>();
		for (News n : news) {
			ids.add(n.getId());
		}
		return ids;
	}

	private static List<String> names(List<Category> categories) {
		List<String> names = new ArrayList<String>();
		for (Category c : categories) {
			names.add(c.getId() + " " + c.getTitle());
		}
		return names;
	}
}
