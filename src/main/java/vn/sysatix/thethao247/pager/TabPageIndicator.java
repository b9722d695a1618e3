/*
 * Tabs are plain TextViews, the only children of this horizontal layout, so a child's index is its
 * page index. setViewPager makes the indicator the pager's page-change listener and builds the
 * tabs through notifyDataSetChanged. A tab tap goes through setCurrentItem, which moves the pager
 * and restyles the tabs, and a swipe restyles them through onPageSelected. Each pager event is
 * then passed on to the listener given to setOnPageChangeListener. setViewPager must be called
 * before setCurrentItem or notifyDataSetChanged, since both read mViewPager.
 */
package vn.sysatix.thethao247.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.sysatix.thethao247.R;
import vn.sysatix.utils.TypeFaceProvider;

/**
 * A row of equal tabs, one per page, titled by the adapter's getPageTitle (with the icon of an
 * IconPagerAdapter). Tapping a tab shows its page; the current tab is highlighted. Without a
 * background in the layout it takes the dark header colour, under its white text.
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {

	private static final int TEXT_SELECTED = 0xFFFFFFFF;
	/**
	 * Unselected titles keep white at alpha 0xAA, so they look dimmer than the selected one.
	 */
	private static final int TEXT_NORMAL = 0xAAFFFFFF;
	/**
	 * A translucent black wash darkens the selected tab over whatever background the bar has.
	 */
	private static final int BACKGROUND_SELECTED = 0x40000000;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View tab) {
			// A tab's child index is its page index because notifyDataSetChanged adds exactly one
			// tab per page, in order.
			setCurrentItem(indexOfChild(tab));
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		if (getBackground() == null) {
			setBackgroundResource(R.color.header_red_dark);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// The old pager drops this indicator as its listener, so it stops restyling these tabs.
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		// The pager holds a single listener here, so other code that wants page events must
		// register through this indicator's setOnPageChangeListener.
		mViewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	/** Rebuilds the tabs from the adapter. */
	@Override
	public void notifyDataSetChanged() {
		removeAllViews();
		// The pager must already have an adapter.
		PagerAdapter adapter = mViewPager.getAdapter();
		// 8 dp in pixels: at density 2.0 this is 16 px, used for the padding on each side and for
		// the icon gap.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(getContext()));
			if (adapter instanceof IconPagerAdapter) {
				tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
				tab.setCompoundDrawablePadding(padding);
			}
			tab.setOnClickListener(mTabClickListener);
			// A width of 0 with weight 1 gives every tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The highlight is taken from the pager because the rebuilt tabs start unstyled.
		selectTab(mViewPager.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		// The tabs are restyled here too, and do not rely only on the pager's onPageSelected
		// callback.
		selectTab(item);
	}

	/**
	 * An index outside 0..count-1 leaves every tab unhighlighted.
	 */
	private void selectTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			boolean selected = i == index;
			tab.setSelected(selected);
			tab.setTextColor(selected ? TEXT_SELECTED : TEXT_NORMAL);
			// A colour of 0 is transparent, which clears the highlight from the tab that was
			// selected before.
			tab.setBackgroundColor(selected ? BACKGROUND_SELECTED : 0);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tabs are restyled before the outside listener hears of the change.
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
