/*
 * Captures the default display size once, at construction. getCurrentWidth and getCurrentHeight
 * keep the orientation of that moment, while getWidth and getHeight give the shorter and longer
 * side, so a 1920×1080 landscape reading yields getHeight 1920 and getWidth 1080.
 */
package vn.sysatix.utils;

import android.content.Context;
import android.view.WindowManager;

public class DeviceResolutionUtils {
	private int DEVICE_HEIGHT, DEVICE_WIDTH, width, height;

	public DeviceResolutionUtils(Context mContext) {
		WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width = mWindowManager.getDefaultDisplay().getWidth();
		height = mWindowManager.getDefaultDisplay().getHeight();
		DEVICE_HEIGHT = height <= width ? width : height;
		DEVICE_WIDTH = height >= width ? width : height;
	}

	public int getCurrentHeight() {
		return height;
	}

	public int getCurrentWidth() {
		return width;
	}

	public int getHeight() {
		return DEVICE_HEIGHT;
	}

	public int getWidth() {
		return DEVICE_WIDTH;
	}

}
