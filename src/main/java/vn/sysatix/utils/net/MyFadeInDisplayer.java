package vn.sysatix.utils.net;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * Shows the image, fading it in unless it came from the memory cache (then it is shown at once,
 * so list rows don't flicker on scroll).
 */
public class MyFadeInDisplayer implements BitmapDisplayer {

	private final int durationMs;

	public MyFadeInDisplayer(int durationMs) {
		this.durationMs = durationMs;
	}

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {
		// The bitmap is set before the animation, so the fade runs over the new image.
		imageView.setImageBitmap(bitmap);
		// Images from the memory cache appear at once; any other source fades in.
		if (loadedFrom != LoadedFrom.MEMORY_CACHE) {
			// Fades from transparent to opaque over durationMs milliseconds.
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(durationMs);
			imageView.startAnimation(fadeIn);
		}
		return bitmap;
	}
}
