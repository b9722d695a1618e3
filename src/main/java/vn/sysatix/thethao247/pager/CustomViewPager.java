package vn.sysatix.thethao247.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The article pager of DetailNewsPager (ly_detail_news_pager), declared in XML.
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Only the XML-inflation constructor exists, so this pager cannot be built in code.
	 */
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
