/*
 * List adapter for photo news items. Each row shows the item's title in the app typeface and its
 * image, loaded asynchronously by the shared Universal Image Loader instance with the options from
 * ImgLoader. Tapping a row opens DetailNewsPager for that item. Rows are recycled through an
 * ItemHolder kept in the view tag, and getCount and getItem read the list passed to the
 * constructor directly.
 */
package vn.sysatix.thethao247.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import vn.sysatix.constants.IKeyConstants;
import vn.sysatix.object.News;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;
import vn.sysatix.utils.net.ImgLoader;

public class PhotoListAdapter extends ArrayAdapter<News> implements IKeyConstants {
	private ArrayList<News> newsList;
	private LayoutInflater inflater;
	private float imageWidth;
	private int layoutResourceId;
	private Context mContext;
	private ImageLoader mImgLoader;
	private DisplayImageOptions mOptions;

	public PhotoListAdapter(Context context, int layoutResourceId, ArrayList<News> newsList) {
		super(context, layoutResourceId, newsList);
		mContext = context;
		this.layoutResourceId = layoutResourceId;
		this.newsList = newsList;
		mImgLoader = ImageLoader.getInstance();
		mOptions = ImgLoader.getOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final News news = getItem(position);
		ItemHolder holder;
		// The cast requires the row layout's root to be a RelativeLayout.
		RelativeLayout root = (RelativeLayout) convertView;

		if (root == null) {
			holder = new ItemHolder();

			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			root = (RelativeLayout) inflater.inflate(layoutResourceId, parent, false);

			ImageView itemImage = (ImageView) root.findViewById(R.id.item_photo_list_img);

			TextView itemTitle = (TextView) root.findViewById(R.id.item_photo_list_title);
			itemTitle.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));

			holder.itemImage = itemImage;
			holder.itemTitle = itemTitle;
		} else {
			holder = (ItemHolder) root.getTag();
		}

		holder.itemTitle.setText(news.getTitle());
		mImgLoader.displayImage(news.getImage(), holder.itemImage, mOptions);
		// Setting the tag on every bind covers newly inflated rows, whose holder was not attached
		// yet.
		root.setTag(holder);

		// A new listener is attached on each bind, so the click uses the item shown now and not
		// the one a recycled row showed before.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detail = new Intent(mContext, DetailNewsPager.class);
				// The pager receives the item's id under photo_id with the is_photo_home flag set.
				detail.putExtra("is_photo_home", true);
				detail.putExtra("photo_id", news.getId());

				// The custom transition is applied only when Utils.isEnoughRam is set. The cast
				// requires mContext to be an Activity.
				if (Utils.isEnoughRam) {

					mContext.startActivity(detail);

					if (mContext != null) {
						((Activity) mContext).overridePendingTransition(R.anim.anim_detail_news_out, R.anim.anim_detail_news_fade_out);
					}

				} else {
					mContext.startActivity(detail);
				}
			}
		});

		return root;
	}

	/**
	 * Scales by density relative to the 160 dpi baseline: 10 dp at 320 dpi gives 10 × 2 = 20 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public static class ItemHolder {
		ImageView itemImage;
		TextView itemTitle;
	}

	/**
	 * Reads the constructor's list, so the count follows changes made to that list.
	 */
	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public News getItem(int position) {
		return newsList.get(position);
	}

}
