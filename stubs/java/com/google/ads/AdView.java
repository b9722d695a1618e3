// Stand-in for legacy AdMob's AdView (com.google.ads): a placeholder that shows "Ad".
package com.google.ads;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}

	public void destroy() {
	}
}
