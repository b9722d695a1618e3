package vn.sysatix.thethao247;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import newsserver.NewsServer;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.slidingmenu.ExpandableMenuAdapter;
import vn.sysatix.utils.AlertDialogUtils;

/** Plays the host's part for the start and the tests: the server stand-in, the proxy, permissions, launches. */
public final class Host {
	/**
	 * This path is relative to the working directory the tests run from.
	 */
	public static final File DATA = new File("stubs/newsserver/data");
	private static NewsServer last; // its last requests tell why a wait timed out

	private Host() {
	}

	/** Starts the stand-in on the given data and points the JVM's HTTP proxy at it. */
	public static NewsServer serve(File data) throws Exception {
		// `last` is updated so that a timeout reports this server's requests.
		NewsServer server = last = NewsServer.start(data);
		// HttpURLConnection reads these properties, so every plain HTTP request goes to the local
		// server whatever its host name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** A copy of the sample data, with one of its files (e.g. config.properties) edited. */
	public static File data(String file, UnaryOperator<String> edit) throws Exception {
		Path dir = Files.createTempDirectory("data");
		// Files.walk lists a directory before its contents, so parents exist before their files
		// are copied. The root resolves to dir itself, which already exists, so it is skipped.
		for (Path f : (Iterable<Path>) Files.walk(DATA.toPath())::iterator) {
			Path to = dir.resolve(DATA.toPath().relativize(f).toString());
			if (!Files.exists(to)) {
				Files.copy(f, to);
			}
		}
		Path edited = dir.resolve(file);
		// The edited file must exist in DATA, or the read throws. It is read and written as UTF-8.
		// Each call makes a new temp directory.
		Files.write(edited, edit.apply(new String(Files.readAllBytes(edited), UTF_8)).getBytes(UTF_8));
		return dir.toFile();
	}

	/** Points the proxy at a closed port, so no server answers; returns the port to restore. */
	public static String unreachable() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// The port is bound and closed at once, so nothing is likely to be listening on it. The
		// caller restores the returned port in a finally block.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		return port;
	}

	/** Grants the manifest's permissions, as Android does at install below SDK 23. */
	public static Application app() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.WAKE_LOCK, Manifest.permission.GET_ACCOUNTS);
		// An installed package is always signed; Robolectric's has no signature until given one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0123456789abcdef") };
		return app;
	}

	/**
	 * A new process on a phone with an SD card, where the app keeps its downloads, and free space:
	 * what earlier tests left in the app's static state is gone.
	 */
	public static Application fresh() {
		// Each StatFs has 100000 blocks, with 50000 free and 50000 available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ShadowStatFs.registerStats("data/data", 100000, 50000, 50000); // its inner memory (a relative path)
		// These statics outlive an activity, so each test restores the values set here.
		DataTheThao247.getInstance().reset();
		ExpandableMenuAdapter.selectedChildPosition = 100;
		ExpandableMenuAdapter.selectedGroupPosition = 0;
		ReflectionHelpers.setStaticField(AlertDialogUtils.class, "isDialogShowed", false);
		return app();
	}

	/**
	 * Idles the main looper, its clock moving a little for posted delays,
	 * with sleeps for the worker threads, until the condition holds.
	 */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// At most 300 tries: about 15 s of wall time and 3 s on the looper's clock. The condition
		// is checked after each idle and before the sleep.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		List<String> sent = last == null ? new ArrayList<String>() : last.requests();
		// Only the last four requests are shown, or fewer when there are fewer.
		throw new AssertionError("timed out waiting; last requests: " + sent.subList(Math.max(0, sent.size() - 4), sent.size()));
	}

	/** Waits for the activity to start another one, then creates that one as Android would. */
	public static <T extends Activity> T follow(final Activity from) throws Exception {
		return Host.<T>followScreen(from).get();
	}

	/** As follow(), but gives the new screen's controller, so a test can pause and resume it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> followScreen(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		// The array carries the intent out of the lambda. The call also takes the intent off the
		// queue.
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
		// setup() runs the activity through create, start, resume and visible.
		return Robolectric.buildActivity(cls, next[0]).setup();
	}

	/** Launches the app as Android would: MainActivity, then what it starts, up to the home screen. */
	public static Activity launch() throws Exception {
		app();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return follow(main);
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		// Throws if the id is missing or is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Every shown text under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		texts(view, out);
		return out;
	}

	private static void texts(View view, List<String> out) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The row view showing the adapter position (after the list's header views), laid out. */
	public static View row(ListView lv, int position) throws Exception {
		int flat = position + lv.getHeaderViewsCount();
		if (flat < lv.getFirstVisiblePosition() || flat > lv.getLastVisiblePosition()) {
			// setSelection only requests a layout; the wait below lets that layout finish.
			lv.setSelection(flat); // scrolled to it
		}
		idleUntil(() -> !lv.isLayoutRequested() && flat >= lv.getFirstVisiblePosition() && flat <= lv.getLastVisiblePosition());
		// getChildAt counts from the first visible row, not from the top of the adapter.
		return lv.getChildAt(flat - lv.getFirstVisiblePosition());
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window must already be laid out, because a bitmap of width or height 0 cannot be
		// created.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
