package vn.sysatix.thethao247;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import newsserver.NewsServer;

/** Plays the host's part for the start and the tests: the server stand-in, the proxy, permissions, launches. */
public final class Host {
	public static final File DATA = new File("stubs/newsserver/data");

	private Host() {
	}

	/** Starts the stand-in on the given data and points the JVM's HTTP proxy at it. */
	public static NewsServer serve(File data) throws Exception {
		NewsServer server = NewsServer.start(data);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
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

	/** Idles the main looper, with sleeps for the worker threads, until the condition holds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Waits for the activity to start another one, then creates that one as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	/** Launches the app as Android would: MainActivity, then what it starts, up to the home screen. */
	public static Activity launch() throws Exception {
		app();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return follow(main);
	}

	/** Every shown text under the view, in order. */
	public static void texts(View view, List<String> out) {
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

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
