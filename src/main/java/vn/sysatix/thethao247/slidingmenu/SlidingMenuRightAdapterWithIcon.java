/*
 * Gives each tab an icon for TabPageIndicator: index 0 gets the play icon, and every other index,
 * including out-of-range ones, gets the gallery icon.
 */
package vn.sysatix.thethao247.slidingmenu;

import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import vn.sysatix.thethao247.pager.IconPagerAdapter;

/**
 * SlidingMenuRightAdapter with tab icons: tab 0 lists videos and tab 1 photos.
 */
public class SlidingMenuRightAdapterWithIcon extends SlidingMenuRightAdapter implements IconPagerAdapter {

	public SlidingMenuRightAdapterWithIcon(FragmentManager fm, ArrayList<String> titles) {
		super(fm, titles);
	}

	@Override
	public int getIconResId(int index) {
		return index == 0 ? android.R.drawable.ic_media_play : android.R.drawable.ic_menu_gallery;
	}
}
