/*
 * Shows category titles in item_childcate rows using the UTM Avo typeface, reading each row from
 * the list passed to the constructor.
 */
package vn.sysatix.thethao247.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import vn.sysatix.object.Category;
import vn.sysatix.thethao247.R;
import vn.sysatix.utils.TypeFaceProvider;

public class ChildCateAdapter extends ArrayAdapter<Category> {
	private List<Category> mChildList;

	private Activity mActivity;
	private Typeface mTypeFace;
	private Context mContext;

	public ChildCateAdapter(Context context, int textViewResourceId,
			List<Category> objects, Activity activity) {
		super(context, textViewResourceId, objects);
		// Stored as given, not copied, so the caller's later changes to objects show up after
		// notifyDataSetChanged; the superclass gets the same list.
		mChildList = objects;
		mContext = context;
		mTypeFace = TypeFaceProvider.getTypeFaceUTMAvo(context);
		mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		ItemHolder holder;

		// A row is inflated and its holder made only when there is no recycled view; a reused view
		// gets its title view back from the tag.
		if (item == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			item = inflater.inflate(R.layout.item_childcate, null);

			holder = new ItemHolder();
			holder.title = (TextView) item.findViewById(R.id.childcate_title);
			holder.title.setTypeface(mTypeFace);
			item.setTag(holder);

		} else {
			holder = (ItemHolder) item.getTag();
		}

		holder.title.setText(mChildList.get(position).getTitle());

		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return item;
	}

	@Override
	public int getCount() {
		// Counts the stored list directly, so it always matches what getView indexes.
		return mChildList.size();
	}

	class ItemHolder {
		TextView title;
	}
}
