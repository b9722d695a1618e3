package vn.sysatix.thethao247.slidingmenu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The right menu's tabs: page i is SlidingMenuRightTab i, titled by the i-th string. A
 * FragmentPagerAdapter keeps the few tabs and the lists they have loaded while the user pages.
 */
public class SlidingMenuRightAdapter extends FragmentPagerAdapter {

	private final List<String> mTitles;

	public SlidingMenuRightAdapter(FragmentManager fm, List<String> titles) {
		super(fm);
		// The list is held, not copied; its size is the number of tabs.
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// Makes a new tab each call; FragmentPagerAdapter calls this only when no fragment is
		// attached for that position.
		return SlidingMenuRightTab.newInstance(position);
	}

	@Override
	public int getCount() {
		return mTitles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}
}
