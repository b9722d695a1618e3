/*
 * Opens this app's own store listing through AndroidMarketUtils and finishes at once, so it never
 * shows a screen itself.
 */
package vn.sysatix.thethao247;

import android.app.Activity;
import android.os.Bundle;

import vn.sysatix.utils.AndroidMarketUtils;

public class ShowAppInMarketActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidMarketUtils.openAppInAndroidMarket(this, getPackageName());
		finish();
	}
}
