/*
 * Binds News items to rows for the right-menu tabs: the layout id given to the constructor picks
 * the photo row or the video row, and each bound row gets its title, a thumbnail from the shared
 * ImageLoader and click handlers. The list given to the constructor is both ArrayAdapter's backing
 * list and mArticles, which getCount, getView and the click handlers read. A registered
 * OnCategoryClickListener takes over row and delete-button clicks. Without one, a row click opens
 * Mediate for photos or DetailNewsPager for videos. In offline-view mode a downloaded thumbnail is
 * shown while there is no connection.
 */
package vn.sysatix.thethao247.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import vn.sysatix.constants.INetConstants;
import vn.sysatix.manager.PathManager;
import vn.sysatix.object.News;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;
import vn.sysatix.utils.net.ImgLoader;

public class SlidingMenuRightTabArrayAdapter extends ArrayAdapter<News>
		implements INetConstants {

	private Context mContext;
	private ArrayList<News> mArticles;
	private DisplayImageOptions mOptions;
	private ImageLoader mImgLoader;
	private Typeface mTypeFace;
	/**
	 * Read once from the shared singleton in the constructor, so a later change of that setting
	 * does not reach an existing adapter.
	 */
	private boolean isViewOffline;

	/**
	 * View type ids must stay below getViewTypeCount, which is why that returns 3 for the values 1
	 * and 2.
	 */
	private final int ODD = 1;
	private final int EVEN = 2;

	private OnCategoryClickListener mOnItemClickListener;
	private boolean isFromPhotoTab;
	private Activity mActivity;

	/**
	 * Applied to each row only when it is bound, so visible rows change after
	 * setVisisbleButtonDelete only once the list is redrawn.
	 */
	private boolean isButtonDeleteVisible;

	private ImageLoadingListener animateFirstListener;

	public SlidingMenuRightTabArrayAdapter(Context context, int textViewResourceId,
			ArrayList<News> objects) {
		super(context, textViewResourceId, objects);

		// Any layout other than item_photo, such as item_video_listview, is treated as the video
		// row.
		if (textViewResourceId == R.layout.item_photo)
			isFromPhotoTab = true;
		else
			isFromPhotoTab = false;

		mContext = context;
		mArticles = objects;

		this.mOptions = ImgLoader.getOptions();
		mImgLoader = ImageLoader.getInstance();
		mTypeFace = TypeFaceProvider.getTypeFaceUTMAvo(context);
		isViewOffline = DataTheThao247.getInstance().isViewOffline();
		
		animateFirstListener = new AnimateFirstDisplayListener(mContext);

	}

	/**
	 * Only swaps the list read by getCount, getView and the click handlers; ArrayAdapter's own add
	 * and remove still act on the list passed to the constructor.
	 */
	public void changeData(ArrayList<News> listArticle) {

		mArticles = listArticle;
	}

	public int getCount() {
		return mArticles.size();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Odd positions give ODD (1) and even ones EVEN (2); both types inflate the same layout,
		// chosen by isFromPhotoTab.
		if (position % 2 == 1) {
			return ODD;
		} else {
			return EVEN;
		}
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Animation animFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_detail_news_fade_in);

		final News article = mArticles.get(position);

		int viewType = getItemViewType(position);

		ArticleHolder holder;
		// A new row is inflated and its views cached in an ArticleHolder tag; a recycled row
		// reuses them, so everything below is reset on every bind.
		if (view == null) {
			holder = new ArticleHolder();
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (isFromPhotoTab) {
				view = vi.inflate(R.layout.item_photo, null);
				holder.img = (ImageView) view
						.findViewById(R.id.item_photo_list_img);
				// Photo rows get their image height from Utils.getEquivalentHeight before any
				// image loads.
				holder.img.getLayoutParams().height = Utils.getEquivalentHeight(mContext);
				holder.title = (TextView) view
						.findViewById(R.id.item_photo_list_title);
				holder.btnDelete = (Button) view.findViewById(R.id.btn_delete);

			} else {
				view = vi.inflate(R.layout.item_video_listview, null);
				holder.img = (ImageView) view.findViewById(R.id.img_item_news);
				holder.title = (TextView) view
						.findViewById(R.id.tv_item_news_title);
				holder.btnDelete = (Button) view.findViewById(R.id.btn_delete);
			}

			holder.title.setTypeface(mTypeFace);
			view.setTag(holder);
			view.setBackgroundResource(R.drawable.selector_cate);

		} else {
			holder = (ArticleHolder) view.getTag();
		}
		if (isButtonDeleteVisible)
			holder.btnDelete.setVisibility(View.VISIBLE);
		else
			holder.btnDelete.setVisibility(View.GONE);

		// Listeners are set again on every bind because rows are recycled, so the captured article
		// and position follow the row's current item.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onCategoryItemDelete(article);
				}
			}
		});
		holder.title.setText(article.getTitle());
		article.getCreateDate();

		String foder = PathManager.getDownloadAllPath(mContext.getPackageName());
		// Downloaded thumbnails sit under the download folder as id/thumb, for example
		// folder/42/thumb for article id 42.
		String path = foder + "/" + article.getId() + "/thumb";
		File imgFile = new File(path);

		// offline mode: use the downloaded thumbnail when there is no connection
		if (isViewOffline) {
			// The local file is used only when offline view is on, the device is offline and the
			// file exists; in every other case the remote image URL is loaded.
			boolean isExist = imgFile.exists();
			boolean isOnline = Utils.isOnline(mContext);
			if (!isOnline & isExist)
				mImgLoader.displayImage("file://" + path, holder.img, mOptions);
			else
				mImgLoader.displayImage(article.getImage(), holder.img, mOptions);
		} else {
			mImgLoader.displayImage(article.getImage(), holder.img, mOptions);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mOnItemClickListener != null) {

					// The listener receives the position and the whole list, not just the clicked
					// item.
					mOnItemClickListener.onCategoryItemClick(position, mArticles);
				} else {
					if (isFromPhotoTab) {
						// Photos open Mediate with only the article id and is_video false; videos
						// open DetailNewsPager with the position and the full list.
						Intent detail = new Intent(mContext, Mediate.class);
						detail.putExtra("is_video", false);
						detail.putExtra("news_id", mArticles.get(position).getId());
						mContext.startActivity(detail);
					} else {
						Intent detail = new Intent(mContext, DetailNewsPager.class);
						detail.putExtra("ArticlePos", position);
						detail.putExtra("ArticleList", mArticles);
						
						// With enough memory the detail screen also gets a custom transition; this
						// casts mContext, so the adapter needs an Activity context.
						if(Utils.isEnoughRam){
							mContext.startActivity(detail);
							if(mContext != null){
								((Activity) mContext).overridePendingTransition(R.anim.anim_detail_news_out, R.anim.anim_detail_news_fade_out);
							}
							
						}else{
							mContext.startActivity(detail);
						}
					}
				}
			}
		});

		return view;
	}

	public void setVisisbleButtonDelete(boolean isVisible) {
		isButtonDeleteVisible = isVisible;
	}

	public void setOnCategoryClickListener(OnCategoryClickListener listener) {
		mOnItemClickListener = listener;
	}

	class ArticleHolder {
		ImageView img;
		TextView title;
		Button btnDelete;
	}

	/**
	 * Lets a host take over row clicks, given the position and list, and delete-button clicks,
	 * given the item.
	 */
	public interface OnCategoryClickListener {
		void onCategoryItemClick(int pos, ArrayList<News> articleList);

		void onCategoryItemDelete(News article);
	}
	
	/**
	 * Fades a loaded image in over 600 ms and records its URI in displayedImages, a synchronized
	 * list shared by every instance; a null bitmap is ignored, and the view must be an ImageView.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {


		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		private Context ctx;

		public AnimateFirstDisplayListener(Context context) {
			this.ctx = context;

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {

					ImageView imageView = (ImageView) view;
					
					FadeInBitmapDisplayer.animate(imageView, 600);
					displayedImages.add(imageUri);
				
			}
		}

	}

}
