// Stand-in for TouchGallery's InputStreamWrapper (ru.truba.touchgallery.TouchView).
package ru.truba.touchgallery.TouchView;

import java.io.BufferedInputStream;
import java.io.InputStream;

/** A buffered stream over a download; the total length (unused here) is only for progress. */
public class InputStreamWrapper extends BufferedInputStream {

	public InputStreamWrapper(InputStream in, int size, long length) {
		super(in, size);
	}
}
