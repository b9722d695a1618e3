/*
 * Drives GCMIntentService directly with the intents the GCM library would send, and checks
 * registration with the push server, the three push types (message, news, update) and the
 * notification list. deliver() builds the service for one intent, starts it and waits until it
 * stops itself, because the work runs on the service's own thread; push() and receive() wrap a
 * JSON payload in the notify_data extra of a RECEIVE intent. Before each test the telephony shadow
 * is given a fixed device id, which the server's add and remove requests and its device map carry.
 * Results are read from the NotificationManager shadow, from the latest alert, from the activities
 * started and from the requests the server logged.
 */
package vn.sysatix.thethao247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.List;

import vn.sysatix.object.News;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;

/** Push: registration with the GCM stand-in and the push server, and the three kinds of push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends Served {
	private static final String DEVICE = "356938035643809";
	private static final String ARSENAL = "Arsenal giữ vững ngôi đầu bảng"; // article 104

	@Before
	public void device() {
		// Host.fresh() returns the context whose telephony manager the app reads, so getDeviceId()
		// gives DEVICE.
		shadowOf((TelephonyManager) Host.fresh().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
	}

	@Test
	public void firstStartRegistersAndUnregisterRemovesTheDevice() throws Exception {
		Application app = Host.app();
		Host.launch();
		List<Intent> gcm = new ArrayList<Intent>();
		// getNextStartedService removes each intent from the queue it returns, so the loop drains
		// every service intent the launch started and ends at null.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			gcm.add(i);
		}
		// the first run unregisters, then registers (twice: no id was held yet)
		assertEquals(3, gcm.size());
		for (Intent i : gcm) {
			// Each intent is addressed to GCMIntentService and is run through it in the order it
			// was started.
			assertEquals(GCMIntentService.class.getName(), i.getComponent().getClassName());
			deliver(i);
		}
		// the unregistering came while nothing was on the server, so nothing was removed
		assertFalse(String.valueOf(server.requests()).contains("remove_device"));
		// The server's device map holds, under DEVICE, the registration id the library stored.
		assertEquals(GCMRegistrar.getRegistrationId(app), server.devices().get(DEVICE));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		Uri add = Uri.parse(last("add_device"));
		assertEquals(DEVICE, add.getQueryParameter("device_id"));
		// srk must be 32 lowercase hex characters; srt is read as a time in seconds that must lie
		// within 600 seconds of now.
		assertTrue(add.getQueryParameter("srk").matches("[0-9a-f]{32}"));
		long srt = Long.parseLong(add.getQueryParameter("srt"));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - srt) < 600);

		// unregister starts one more service intent; once it is delivered, remove_device carries
		// the same id and the device map is empty.
		GCMRegistrar.unregister(app);
		deliver(shadowOf(app).getNextStartedService());
		assertEquals(DEVICE, Uri.parse(last("remove_device")).getQueryParameter("device_id"));
		assertTrue(server.devices().isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void pushesWhileOpenNotifyAreListedAndOpen() throws Exception {
		Activity home = Host.launch();
		Application app = Host.app();
		// With the home screen open, a message push both posts the notification whose ticker is
		// the title and shows an alert with that title.
		push("message", "Chào mừng bạn đọc");
		assertEquals("Chào mừng bạn đọc", notification().tickerText.toString());
		PersonalMenuTest.dismissAlert("Chào mừng bạn đọc");

		push("news", ARSENAL);
		// A news push asks in an alert whether to read the article; OK starts the article pager on
		// article 104.
		PersonalMenuTest.dismissAlert(home.getString(R.string.request_read_article, ARSENAL));
		assertArticle(shadowOf(home).getNextStartedActivity());

		push("update", "Đã có phiên bản mới");
		// The update alert is refused, and the notification's content intent is sent as a tap on
		// it would send it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		notification().contentIntent.send();
		Intent show = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowAppInMarketActivity.class.getName(), show.getComponent().getClassName());
		// The started intent is run as a real activity, so the store intent it starts can be
		// checked and its own finishing seen.
		Activity market = Robolectric.buildActivity(ShowAppInMarketActivity.class, show).setup().get();
		Intent store = shadowOf(market).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=vn.sysatix.thethao247", store.getDataString());
		assertTrue(market.isFinishing());

		// a payload short of its keys is dropped
		receive("{\"data\":{\"push_type\":\"message\",\"title\":\"Thiếu nid\"}}");
		assertEquals("Đã có phiên bản mới", notification().tickerText.toString());

		// the menu's badge counts the three, and the list shows them newest first
		assertEquals("3", PersonalMenuTest.count(home, R.string.sm_notification));
		PersonalMenuTest.tapPersonal(home, R.string.sm_notification);
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(list.isShowing());
		ListView rows = list.findViewById(R.id.listview);
		// The dialog's list fills after background work, so it waits for all three rows before
		// comparing texts.
		Host.idleUntil(() -> rows.getChildCount() == 3);
		assertEquals("[Đã có phiên bản mới, " + ARSENAL + ", Chào mừng bạn đọc]", Host.texts(rows).toString());
		// Row 1 is the news push, so clicking it opens the same article as the alert did.
		rows.getChildAt(1).performClick();
		assertArticle(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void newsTapStartsTheAppInNotificationModeAndOpensTheArticle() throws Exception {
		Host.app();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// The splash activity starts the next one after background work; a one-element array lets
		// the lambda keep the intent it finds.
		Host.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		ActivityController<SlidingMenuActivity> home = Robolectric.buildActivity(SlidingMenuActivity.class, next[0]).setup();
		// With the home activity destroyed, the tap on the notification must start the app from
		// MainActivity.
		home.pause().stop().destroy(); // the reader leaves the app

		push("news", ARSENAL);
		assertEquals(ARSENAL, notification().tickerText.toString());
		notification().contentIntent.send();
		Intent tap = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// The tap's intent carries key_is_put_notification set to true.
		assertTrue(tap.getBooleanExtra("key_is_put_notification", false));
		MainActivity again = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		// Host.follow is applied to each activity in turn: the splash, then the menu activity,
		// then the article pager.
		SlidingMenuActivity start = Host.follow(again);
		DetailNewsPager pager = Host.follow(start);
		WebView web = pager.findViewById(R.id.webview);
		// The article reaches the WebView as data after background work, so it waits for the first
		// load before checking the title.
		Host.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(ARSENAL));
	}

	/** Sends a push (type, title; article 104) to GCMIntentService as GCM delivers it. */
	private static void push(String type, String title) throws Exception {
		// The payload is an object whose "data" member holds push_type, title, nid "104" and
		// branch; receive() sends it as a string.
		JSONObject data = new JSONObject().put("push_type", type).put("title", title).put("nid", "104").put("branch",
				"thethao247");
		receive(new JSONObject().put("data", data).toString());
	}

	private static void receive(String notifyData) throws Exception {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Naming the class makes the intent address GCMIntentService, as the library's own
		// delivery does.
		intent.setClassName(Host.app(), GCMIntentService.class.getName());
		intent.putExtra("notify_data", notifyData);
		deliver(intent);
	}

	/** Runs the intent through the service; it is handled on the service's own thread. */
	private static void deliver(Intent intent) throws Exception {
		ShadowService service = shadowOf(Robolectric.buildService(GCMIntentService.class, intent).create()
				.startCommand(0, 1).get());
		// Up to 300 sleeps of 20 ms, about six seconds, give the service's thread real time to
		// finish; the idle loop after it then runs the main-thread work until the service has
		// stopped itself.
		for (int i = 0; i < 300 && !service.isStoppedBySelf(); i++) {
			Thread.sleep(20);
		}
		Host.idleUntil(() -> service.isStoppedBySelf());
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Every check reads notification id 0.
		return shadowOf(nm).getNotification(0);
	}

	@SuppressWarnings("unchecked")
	private static void assertArticle(Intent intent) {
		assertEquals(DetailNewsPager.class.getName(), intent.getComponent().getClassName());
		// ArticleList is a serialized ArrayList of News, and the unchecked cast is why the warning
		// is suppressed; the first item must be article 104 and be marked as a sport247 article.
		News article = ((ArrayList<News>) intent.getSerializableExtra("ArticleList")).get(0);
		assertEquals("104", article.getId());
		assertTrue(article.isSport247());
	}

	private static String last(String path) {
		// The last matching request is kept, so a later one wins over an earlier one; null when
		// none matches.
		String found = null;
		for (String r : server.requests()) {
			if (r.contains(path)) {
				found = r;
			}
		}
		return found;
	}
}
