// Stand-in for the AppRate library (com.tjeannin.apprate.AppRate).
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

/**
 * Counts launches and the first launch date, and shows the given dialog once both minimums are
 * reached. Positive opens the store page, negative never asks again, neutral starts counting anew.
 */
public class AppRate {
	private static final String PREFS = "apprate_prefs";
	private static final String KEY_LAUNCHES = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "first_launch_date";
	private static final String KEY_NEVER = "dont_show_again";

	private final Activity mActivity;
	private final SharedPreferences mPrefs;
	private AlertDialog.Builder mBuilder;
	private long mMinDays;
	private long mMinLaunches;

	public AppRate(Activity activity) {
		mActivity = activity;
		mPrefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
	}

	public AppRate setCustomDialog(AlertDialog.Builder builder) {
		mBuilder = builder;
		return this;
	}

	public AppRate setMinDaysUntilPrompt(long days) {
		mMinDays = days;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long launches) {
		mMinLaunches = launches;
		return this;
	}

	/** Counts this launch and shows the dialog when it is due. */
	public void init() {
		if (mPrefs.getBoolean(KEY_NEVER, false)) {
			return;
		}
		long now = System.currentTimeMillis();
		long launches = mPrefs.getLong(KEY_LAUNCHES, 0) + 1;
		long first = mPrefs.getLong(KEY_FIRST_LAUNCH, 0);
		if (first == 0) {
			first = now;
		}
		mPrefs.edit().putLong(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, first).commit();
		if (mBuilder != null && launches >= mMinLaunches && now - first >= mMinDays * 24L * 60 * 60 * 1000) {
			showDialog();
		}
	}

	private void showDialog() {
		final AlertDialog dialog = mBuilder.create();
		dialog.show();
		// The caller's builder already holds the button texts; the clicks are handled here.
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
				DialogInterface.BUTTON_NEUTRAL };
		for (final int which : buttons) {
			Button button = dialog.getButton(which);
			if (button != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onButton(which);
						dialog.dismiss();
					}
				});
			}
		}
	}

	private void onButton(int which) {
		SharedPreferences.Editor editor = mPrefs.edit();
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			editor.putLong(KEY_LAUNCHES, 0).putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
		} else {
			editor.putBoolean(KEY_NEVER, true);
		}
		editor.commit();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			try {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
						+ mActivity.getPackageName())));
			} catch (ActivityNotFoundException e) {
				// no store on this device
			}
		}
	}
}
