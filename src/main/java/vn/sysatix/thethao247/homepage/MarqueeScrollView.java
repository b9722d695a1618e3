/*
 * A HorizontalScrollView subclass that adds no behaviour and offers only the single Context
 * constructor.
 */
package vn.sysatix.thethao247.homepage;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class MarqueeScrollView extends HorizontalScrollView {
	public MarqueeScrollView(Context context) {
		super(context);
	}
}
