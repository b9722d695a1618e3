/*
 * Static Android helpers: screen and density measurements, MD5 and signing-key hashes,
 * connectivity, storage and device checks, stream copying, and download notifications with custom
 * views. Callers pass a Context where the platform needs one, and each call stands alone. The only
 * shared state is a set of public static fields (two flags and two Intent stacks) that any code
 * can read or change for the life of the process.
 */
package vn.sysatix.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Stack;

import ru.truba.touchgallery.R;

import vn.sysatix.thethao247.NoActivity;

public class Utils {

	/**
	 * Process-wide flag that starts false.
	 */
	public static boolean isLoadedHomepage = false;
	/**
	 * Returns half the default display's width in pixels, so a screen 1080 px wide gives 540.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static int getEquivalentHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int screenWidth;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Do something for 14 and above versions
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x / 2;
		} else {
			// do something for phones running an SDK before ICE
			// CREAM
			screenWidth = display.getWidth() / 2;
		}

		return screenWidth;
	}

	// TODO Create MD5 Hash
	public static String getMd5Hash(String input) {
		// Hashes the input's bytes in the platform default charset; a null input throws
		// NullPointerException, which is not caught here.
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(input.getBytes());
			// Signum 1 makes the 16 digest bytes a non-negative number, so the hex text never gets
			// a minus sign.
			BigInteger number = new BigInteger(1, messageDigest);
			String md5 = number.toString(16);

			// toString(16) drops leading zeros, so a digest whose first byte is 0x0f gives 31
			// digits; padding restores the fixed length of 32.
			while (md5.length() < 32)
				md5 = "0" + md5;

			return md5;
		} catch (NoSuchAlgorithmException e) {
			Log.e("MD5", e.getMessage());
			// Reached only when the runtime has no MD5 provider; callers then get null instead of
			// a hash.
			return null;
		}
	}

	/**
	 * Returns the Base64 SHA-1 digest of the first signing certificate, which is the key-hash form
	 * Facebook expects. Returns null when the package has no signatures or the lookup fails.
	 */
	public static String getFbHashKey(Context mContext) {
		// Add code to print out the key hash
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			Log.d("Package Info", mContext.getPackageName());
			if (info.signatures.length != 0) {
				Signature signature = info.signatures[0];
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT wraps lines, so the returned text ends with a newline character.
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.d("Facebook Tag", keyHash);
				return keyHash;
			}
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
		}
		// Both exceptions are swallowed without logging, so null is the only sign of failure.
		return null;
	}

	// TODO Check internet connection
	public static boolean isOnline(Context mContext) {
		// A missing active network (null) counts as offline, while a network that is still
		// connecting already counts as online.
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	// TODO Check SD card
	public static boolean hasSDcard() {
		String status = Environment.getExternalStorageState();

		// Only the fully mounted state counts; read-only, removed or shared media all give false.
		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	// TODO Get DeviceId
	public static String getDeviceId(Context mContext) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The value is passed through unchanged from TelephonyManager, with no fallback when it
		// yields nothing.
		String mDeviceID = mTelephonyMgr.getDeviceId();
		return mDeviceID;
	}

	// TODO Copy Stream
	public static boolean CopyStream(InputStream is, OutputStream os) {
		// Copies in 1024-byte chunks until read returns -1. Neither stream is flushed or closed
		// here, so the caller owns both. Any exception returns false, possibly after part of the
		// data was already written.
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	// TODO Write Stream
	public static boolean writeStream(InputStream inputStream,
			OutputStream outputStream) {
		// Uses the same chunked copy as CopyStream, except that the stack trace is printed before
		// returning false.
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = inputStream.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				outputStream.write(bytes, 0, count);
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	// TODO Convert pixels to dp
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Divides by the density scale relative to the 160 dpi baseline: at 320 dpi the scale is
		// 2, so 100 px gives 50 dp.
		return px / (metrics.densityDpi / 160f);
	}

	/**
	 * Posts the notification with this id, or replaces it if one exists; tapping it opens
	 * NoActivity. The view depends on how msg compares with the download_error string: a match
	 * shows only the text, and anything else shows the text plus a progress bar and a percentage.
	 */
	public static void displayNotification(Context mContext, String msg,
			int progress, int idNotification) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(ns);
		// The icon comes from the gallery library's R class, while the layouts below come from the
		// app's own R.
		Notification notificationBar = new Notification(R.drawable.ic_launcher,
				msg, System.currentTimeMillis());
		Intent notificationIntent = new Intent(mContext, NoActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);

		// Sets the standard title, text and tap action; the custom contentView assigned afterwards
		// takes over the look.
		notificationBar.setLatestEventInfo(mContext, msg, msg, contentIntent);

		// TODO check errors
		RemoteViews contentView;
		// The match ignores case, and a null msg throws here.
		if (msg.equalsIgnoreCase(mContext.getString(vn.sysatix.thethao247.R.string.download_error))) {
			contentView = new RemoteViews(mContext.getPackageName(),
					vn.sysatix.thethao247.R.layout.download_notification_error);
			contentView.setTextViewText(vn.sysatix.thethao247.R.id.sologan, msg);
		} else {
			contentView = new RemoteViews(mContext.getPackageName(),
					vn.sysatix.thethao247.R.layout.download_notification);
			contentView.setTextViewText(vn.sysatix.thethao247.R.id.sologan, msg);
			// The maximum is fixed at 100 and progress is not clamped: 45 fills 45 percent and
			// shows "45%", while 150 would show "150%".
			contentView.setProgressBar(vn.sysatix.thethao247.R.id.progress_bar, 100, progress, false);
			contentView.setTextViewText(vn.sysatix.thethao247.R.id.persent, progress + "%");
		}

		notificationBar.contentView = contentView;

		// Calling again with the same idNotification updates the existing entry in place, so
		// repeated calls move one progress bar.
		mNotificationManager.notify(idNotification, notificationBar);
	}

	/**
	 * Chooses the layout the same way as displayNotification, but tapping asks the system to view
	 * the file at path as a PNG image.
	 */
	public static void displayImageDownloadedNotification(Context mContext,
			String msg, int progress, int idNotification, String path) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(ns);
		Notification notificationBar = new Notification(R.drawable.ic_launcher,
				msg, System.currentTimeMillis());
		Intent notificationIntent = new Intent();
		notificationIntent.setAction(Intent.ACTION_VIEW);

		// The type is fixed to image/png whatever the file holds.
		notificationIntent
				.setDataAndType(Uri.fromFile(new File(path)), "image/png");
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);

		notificationBar.setLatestEventInfo(mContext, msg, msg, contentIntent);

		// TODO check errors
		RemoteViews contentView;
		if (!msg.equalsIgnoreCase(mContext.getString(vn.sysatix.thethao247.R.string.download_error))) {
			contentView = new RemoteViews(mContext.getPackageName(),
					vn.sysatix.thethao247.R.layout.download_notification);
			contentView.setTextViewText(vn.sysatix.thethao247.R.id.sologan, msg);
			contentView.setProgressBar(vn.sysatix.thethao247.R.id.progress_bar, 100, progress, false);
			contentView.setTextViewText(vn.sysatix.thethao247.R.id.persent, progress + "%");
		} else {
			contentView = new RemoteViews(mContext.getPackageName(),
					vn.sysatix.thethao247.R.layout.download_notification_error);
			contentView.setTextViewText(vn.sysatix.thethao247.R.id.sologan, msg);
		}

		notificationBar.contentView = contentView;

		mNotificationManager.notify(idNotification, notificationBar);
	}

	/**
	 * Static Intent stacks that last for the life of the process; this class only creates them,
	 * and callers push and pop.
	 */
	public static Stack<Intent> previousList = new Stack<Intent>();
	public static Stack<Intent> nextList = new Stack<Intent>();

	/**
	 * Process-wide flag that starts false; nothing in this class sets it.
	 */
	public static boolean isEnoughRam = false;

	// TODO Get avatar from Facebook Id
	public static String getAvatarFromFBId(String id) {
		if (id == null) {
			return null;
		} else {
			// The id is appended as is, without URL encoding, into the Facebook Graph picture
			// address at normal size.
			return "http://graph.facebook.com/" + id + "/picture?type=normal";
		}
	}
}
