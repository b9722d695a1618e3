/*
 * A TextView that sets the typeface from TypeFaceProvider.getTypeFaceUTMAvo in each of its three
 * constructors, so the font applies whether the view is built in code or inflated from layout XML.
 */
package vn.sysatix.thethao247.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import vn.sysatix.utils.TypeFaceProvider;

public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public CustomTextView(Context context) {
		super(context);
		initUI(context);
	}

	private void initUI(Context context) {
		setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(context));
	}
}
