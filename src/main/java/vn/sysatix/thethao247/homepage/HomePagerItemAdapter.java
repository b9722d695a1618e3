/*
 * Turns a list of NewsDaily articles into ViewPager pages. Each page is inflated from one layout,
 * shows the title and creation date in a shared typeface, and gets its image from the Universal
 * Image Loader singleton. The page view is both added to the pager and returned as its key, so
 * isViewFromObject and destroyItem work on that same view. A tap opens DetailNewsPager with the
 * whole list and the page's position, and a long press opens SlidingMenuRightActivity. Both use
 * custom transitions only when Utils.isEnoughRam is set.
 */
package vn.sysatix.thethao247.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import vn.sysatix.object.NewsDaily;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuRightActivity;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;
import vn.sysatix.utils.net.MyFadeInDisplayer;

public class HomePagerItemAdapter extends PagerAdapter {
	private Context mContext;
	private Activity mActivity;
	private ArrayList<NewsDaily> mNewsDailyList;

	private DisplayImageOptions mOptions;
	private ImageLoader mImgLoader;

	private Typeface mTypeFace;

	public HomePagerItemAdapter(Context context, Activity activity, ArrayList<NewsDaily> newsDailyList) {
		super();
		mContext = context;
		mActivity = activity;
		mNewsDailyList = newsDailyList;

		// The stub drawable shows until the image loads, and disk caching lets revisited pages
		// skip the download; this one options object is built once and shared by every page.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_thethao)
				.displayer(new MyFadeInDisplayer(1000))
				.cacheOnDisc(true).build();
		mImgLoader = ImageLoader.getInstance();

		mTypeFace = TypeFaceProvider.getTypeFaceUTMAvo(mContext);
	}

	/**
	 * Replaces the list only when otherData is non-null and does not call notifyDataSetChanged, so
	 * the caller has to, otherwise getCount changes without the pager being told.
	 */
	public void changeData(ArrayList<NewsDaily> otherData) {
		if (otherData != null) {
			mNewsDailyList = otherData;
		}
	}

	@Override
	public int getCount() {
		return mNewsDailyList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == ((View) o);
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// The position comes from the pager and has to lie inside the current list, below
		// getCount.
		final NewsDaily article = mNewsDailyList.get(position);

		LayoutInflater inflater = (LayoutInflater) container.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.frag_homepage_thethao_pager_item, null);

		TextView tvTitle = (TextView) view
				.findViewById(R.id.frag_homepage_pager_thethao_item_title);
		tvTitle.setText(article.getTitle());
		tvTitle.setTypeface(mTypeFace);

		TextView tvTime = (TextView) view
				.findViewById(R.id.frag_homepage_pager_thethao_item_time);
		tvTime.setText(article.getCreateDate());
		tvTime.setTypeface(mTypeFace);

		ImageView img = (ImageView) view
				.findViewById(R.id.frag_homepage_pager_thethao_item_img);
		mImgLoader.displayImage(article.getImage(), img, mOptions);

		((ViewPager) container).addView(view, 0);

		// The position is captured per page but the list field is read at click time, so after
		// changeData the intent carries the new list with this page's old index.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent detail = new Intent(mContext, DetailNewsPager.class);
				detail.putExtra("ArticlePos", position);
				detail.putExtra("isNewsDaily", true);
				// An ArrayList goes through the Serializable overload of putExtra, so the
				// NewsDaily items must be serializable for the intent to be delivered.
				detail.putExtra("ArticleList", mNewsDailyList);

				// With enough RAM the transition is overridden right after startActivity; the cast
				// below requires the context given to the constructor to be an Activity.
				if (Utils.isEnoughRam) {
					mContext.startActivity(detail);
					if (mContext != null) {
						((Activity) mContext)
								.overridePendingTransition(
										R.anim.anim_detail_news_out,
										R.anim.anim_detail_news_fade_out);
					}
				} else {
					mContext.startActivity(detail);
				}
			}
		});
		
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Intent groupIntent = new Intent(
						mContext,
						SlidingMenuRightActivity.class);

				if (Utils.isEnoughRam) {

					mContext.startActivity(groupIntent);
					if (mContext != null) {
						((Activity) mContext)
								.overridePendingTransition(
										R.anim.anim_detail_news_out,
										R.anim.anim_detail_news_fade_out);
					}
				} else {

					mContext.startActivity(groupIntent);
				}
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});

		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Hands the fragment to switchContentWithAnimation only when the activity given to the
	 * constructor is a SlidingMenuActivity; otherwise nothing happens.
	 */
	private void switchFragment(Fragment fragment) {
		if (mActivity != null && mActivity instanceof SlidingMenuActivity) {
			SlidingMenuActivity slidingActivity = (SlidingMenuActivity) mActivity;
			slidingActivity.switchContentWithAnimation(fragment);
		}
	}

}
