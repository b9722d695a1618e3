// Stand-in for legacy AdMob's AdSize (com.google.ads).
package com.google.ads;

public final class AdSize {
	/** Full screen width, height by screen size. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
