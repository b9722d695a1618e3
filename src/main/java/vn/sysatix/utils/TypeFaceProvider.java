/*
 * Loads the fonts bundled under the assets fonts folder by path. Every call builds a new Typeface
 * from the asset with no caching, so each dialog from AlertDialogUtils loads the regular font
 * again.
 */
package vn.sysatix.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFaceProvider {
	public static final String FONT_PATH = "fonts/UTMAvoRegular.ttf";
	public static final String FONT_BOLD_PATH = "fonts/UTMAvoBold.ttf";
	public static final String FONT_PATH_OPEN_SANS = "fonts/OpenSans.ttf";

	public static Typeface getTypeFaceUTMAvo(Context context) {
		return Typeface.createFromAsset(context.getAssets(), FONT_PATH);
	}

	public static Typeface getTypeFaceUTMAvoBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), FONT_BOLD_PATH);
	}

	public static Typeface getTypeFaceOpenSans(Context context) {
		return Typeface.createFromAsset(context.getAssets(), FONT_PATH_OPEN_SANS);
	}
}
