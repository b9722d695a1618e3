/*
 * Wraps a finite list of NewsFeatured in an adapter that reports Integer.MAX_VALUE items and maps
 * every position back with a modulo, so the list can scroll as if endless.
 */
package vn.sysatix.thethao247.homepage;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import vn.sysatix.object.NewsFeatured;

public class MarqueeArrayAdapter extends ArrayAdapter<NewsFeatured> {
	public final int MIDDLE;
	public static final int HALF_MAX_VALUE = Integer.MAX_VALUE / 2;

	public MarqueeArrayAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<NewsFeatured> objects) {
		super(context, resource, textViewResourceId, objects);
		// Largest multiple of the list size not above HALF_MAX_VALUE, so starting there shows item
		// 0 with room both ways; e.g. size 10 gives 1073741823 - 3 = 1073741820. An empty list
		// divides by zero here.
		MIDDLE = HALF_MAX_VALUE - HALF_MAX_VALUE % objects.size();
		this.objects = objects;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public NewsFeatured getItem(int position) {
		return objects.get(position % objects.size());
	}

	private ArrayList<NewsFeatured> objects;
}
