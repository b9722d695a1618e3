/*
 * Feeds a home-page grid of categories. Each cell shows a category title in a custom typeface and
 * an image picked by position from a fixed list of drawable URIs. The first category in the given
 * list is dropped, so grid positions are one behind the sliding menu's child positions. Tapping a
 * cell sets the menu's static selection, refreshes the menu, and swaps the activity content to
 * that category's fragment. Cell views are recycled through an ItemHolder kept in the view tag.
 */
package vn.sysatix.thethao247.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import vn.sysatix.object.Category;
import vn.sysatix.thethao247.MainActivity;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.category.CategoryFragment;
import vn.sysatix.thethao247.slidingmenu.ExpandableMenuAdapter;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuFragment;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.net.ImgLoader;

public class GridCateAdapter extends ArrayAdapter<Category> {

	private Context mContext;
	private ArrayList<String> mImgIds;
	private ArrayList<Category> mCateList;
	private ImageLoader mImgLoader;
	private DisplayImageOptions mOptions;
	private Activity mActivity;
	private Typeface mTypeFace;

	public GridCateAdapter(Context context, int textViewResourceId,
			ArrayList<Category> objects, Activity activity) {
		super(context, textViewResourceId, objects);
		ArrayList<Category> temp = new ArrayList<Category>();
		// With a null list the app restarts at MainActivity and finishes this activity; mCateList
		// stays empty, so getCount returns 0.
		if (objects == null) {
			Intent restart = new Intent(context, MainActivity.class);
			restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(restart);
			activity.finish();
		} else {
			temp.addAll(objects);
			// The grid starts from the second category; the superclass still holds the original
			// list, but every lookup here uses mCateList.
			temp.remove(0);
		}
		mCateList = temp;
		mActivity = activity;
		mContext = context;
		mOptions = ImgLoader.getOptions();
		mImgLoader = ImageLoader.getInstance();
		mTypeFace = TypeFaceProvider.getTypeFaceUTMAvo(mContext);
		// Position i in the grid shows entry i of this list, so the order of the entries decides
		// which picture each category cell gets.
		this.mImgIds = new ArrayList<String>();
		this.mImgIds.add(0, "drawable://2130837660");
		this.mImgIds.add(1, "drawable://2130837654");
		this.mImgIds.add(2, "drawable://2130837658");
		this.mImgIds.add(3, "drawable://2130837655");
		this.mImgIds.add(4, "drawable://2130837656");
		this.mImgIds.add(5, "drawable://2130837653");
		this.mImgIds.add(6, "drawable://2130837659");
		this.mImgIds.add(7,"drawable://2130837661");
		this.mImgIds.add(8,"drawable://2130837657");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View item = convertView;
		ItemHolder holder = null;
		// Inflating and finding views happens only for new cells; recycled cells reuse the holder
		// stored in their tag.
		if (item == null) {
			item = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.frag_homepage_cate_item, null);
			holder = new ItemHolder();
			holder.title = ((TextView) item
					.findViewById(R.id.item_gridview_title));
			holder.title.setTypeface(mTypeFace);
			holder.img = ((ImageView) item.findViewById(R.id.item_gridview_img));
			item.setTag(holder);
		} else {
			holder = (ItemHolder) item.getTag();
		}
		
		// Title and image are set on every call because a recycled cell still shows its previous
		// category.
		holder.title.setText(mCateList.get(position).getTitle());
		mImgLoader.displayImage(mImgIds.get(position), holder.img, mOptions);
		
		item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExpandableMenuAdapter.selectedGroupPosition = 0;
				// Adds one because the first category was removed; grid cell 0 matches menu child
				// 1 of group 0.
				ExpandableMenuAdapter.selectedChildPosition = position+1;
				SlidingMenuFragment.notif();
				Category category = mCateList.get(position);
				
				Fragment contentFrag = CategoryFragment.newInstance(
						category, false);
				
				switchFragment(contentFrag);
			}
		});
		
		return item;
	}

	class ItemHolder {
		ImageView img;
		TextView title;
	}

	/**
	 * For example, 12 categories become 11 after removal and give 9 cells, while 5 categories give
	 * 4 cells.
	 */
	@Override
	public int getCount() {
		// One cell for each category after the first, up to the nine drawable entries.
		return Math.min(mImgIds.size(), mCateList.size());
	}
	
	/**
	 * Content changes only when the host is a SlidingMenuActivity; otherwise the tap updates the
	 * menu selection but shows no new fragment.
	 */
	private void switchFragment(Fragment fragment) {
		if (mActivity != null
				&& mActivity instanceof SlidingMenuActivity) {
			SlidingMenuActivity slidingActivity = (SlidingMenuActivity) mActivity;
			slidingActivity.switchContentWithAnimation(fragment);
		}
	}
}
