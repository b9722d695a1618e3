/*
 * Base activity that sets up the sliding side menu for subclasses. It installs frag_menu_init as
 * the view behind the content and gives the menu a shadow, an offset, a fade and edge-only
 * dragging. On tablets, detected through the isTablet boolean resource, the menu gets a fixed
 * width instead.
 */
package vn.sysatix.thethao247.slidingmenu;

import android.os.Bundle;
import android.util.Log;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import vn.sysatix.thethao247.R;

public class SlidingBaseActivity extends SlidingFragmentActivity {
	private static final String TAG = "SlidingBaseActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "----------------->" + " on create");
		setBehindContentView(R.layout.frag_menu_init);

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// TOUCHMODE_MARGIN lets the menu be dragged open only from the screen edge, so swipes
		// inside the content stay with its own views.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
		// setBehindWidth runs after setBehindOffsetRes, so on tablets the fixed width of 300
		// replaces the offset-based width.
		if (tabletSize) {
			// customize the SlidingMenu
			sm.setBehindWidth(300);
		}
	}
}
