/*
 * A home-screen fragment that shows a rotating banner of daily news, three featured news tiles and
 * a flipping ticker of most-viewed titles, each of which opens a detail or list screen when
 * tapped. onCreateView binds the views and, when online, starts a TaskNet with this fragment as
 * its IDownloadListener. onDoInBackground fills the three shared lists, and onPostExcute draws
 * them, retries, or shows a lost-connection dialog. A Timer runs CustomTimeTask every three
 * seconds, which calls flipCard on the UI thread to advance mCurrentBannerPosition. The isLive and
 * isResultPending flags hold back a result that arrives while the fragment is paused until
 * onResume.
 */
package vn.sysatix.thethao247.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vn.sysatix.animation.FlipAnimation;
import vn.sysatix.constants.IKeyConstants;
import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.listener.IOnDialogClickListener;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.NewsDaily;
import vn.sysatix.object.NewsFeatured;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.thethao247.hotnews.HotNewsActivity;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuRightActivity;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;
import vn.sysatix.utils.net.ImgLoader;

public class HomePagerFragment extends Fragment implements View.OnClickListener, IDownloadListener, IKeyConstants
{

	/**
	 * rootBanner is both the banner's click target and the view handed to CustomTimeTask, inside
	 * which flipCard looks up the two banner faces.
	 */
	private RelativeLayout rootBanner, featuredNews1, featuredNews2, featuredNews3;

	private TextView tinNoiBatTitle, tinNoiBatTime, tvTinNoiBat, header, featuredTitle1, featuredTitle2, featuredTitle3;
	private ImageView tinNoiBatImg, menu, search, featuredImg1, featuredImg2, featuredImg3;
	/**
	 * Daily news for the banner; when fetched from ApiUtils, NUMBER_NEWS items are requested.
	 */
	private ArrayList<NewsDaily> mTinNoiBatList;
	/**
	 * mNewsFeatured feeds the three tiles by index 0 to 2; mNewsViewest feeds the ticker starting
	 * at index 3.
	 */
	private ArrayList<NewsFeatured> mNewsFeatured, mNewsViewest;
	private LinearLayout newsFeatured23Layout, mNewsTickersLayout;
	private Context mContext;
	/**
	 * Index into mTinNoiBatList of the item on the banner's visible face; onClick opens this item
	 * and flipCard advances it.
	 */
	private int mCurrentBannerPosition;
	private Timer mTimer;
	private CustomTimeTask mTimerTask;
	private View view;
	private ImageLoader mImgLoader;
	private DisplayImageOptions mOptions;
	private ViewFlipper mNewsTickerView;
	Typeface normalFont;
	Typeface boldFont;
	private TaskNet mTaskNet;
	private final int NUMBER_NEWS = 5;
	private HomePagerItemAdapter pagerAdapter;
	private ProgressBar pagerProgress;
	private LinearLayout featuredNews23Layout;
	private android.widget.ScrollView mScrollView;
	/**
	 * When true, a failed result is retried through doRefresh and a fresh Timer and task are built
	 * before scheduling.
	 */
	private boolean isRefresh;
	private boolean isLive;
	private boolean isLoaded;
	/**
	 * The first onDoInBackground call loads nothing and clears this flag, so lists are only filled
	 * from the second call on.
	 */
	private boolean isTheFirst = true;
	/**
	 * Counts consecutive results with an empty list; onPostExcute resets it on success or once the
	 * dialog is shown.
	 */
	private int tryCount = 0;
	/**
	 * Set when onPostExcute arrives while isLive is false, so onResume replays it.
	 */
	private boolean isResultPending;

	public static Fragment newInstance()
	{
		return new HomePagerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.frag_homepage_thethao, container, false);
		mContext = getActivity();

		/*
		 * Header Banner
		 */
		rootBanner = (RelativeLayout) view.findViewById(R.id.item_flip_banner_root);
		rootBanner.setOnClickListener(this);


		featuredNews1 = (RelativeLayout) view.findViewById(R.id.frag_homepage_thethao_featured_news_1);
		featuredNews2 = (RelativeLayout) view.findViewById(R.id.home_layout_news_2);
		featuredNews3 = (RelativeLayout) view.findViewById(R.id.home_layout_news_3);


		featuredTitle1 = (TextView) view.findViewById(R.id.home_news_featured_1_title);
		featuredTitle2 = (TextView) view.findViewById(R.id.home_news_featured_2_title);
		featuredTitle3 = (TextView) view.findViewById(R.id.home_news_featured_3_title);

		featuredImg1 = (ImageView) view.findViewById(R.id.home_news_featured_1_img);
		featuredImg2 = (ImageView) view.findViewById(R.id.home_news_featured_2_img);
		featuredImg3 = (ImageView) view.findViewById(R.id.home_news_featured_3_img);

		tinNoiBatImg = (ImageView) view.findViewById(R.id.item_flip_banner_thethao_item_img);
		tinNoiBatTitle = (TextView) view.findViewById(R.id.item_flip_banner_thethao_item_title);
		tinNoiBatTime = (TextView) view.findViewById(R.id.item_flip_banner_thethao_item_time);

		/*
		 * Tin Moi Nhat Ticker flipper 
		 */
		mNewsTickersLayout = (LinearLayout) view.findViewById(R.id.news_ticker_layout);
		mNewsTickerView = (ViewFlipper) view.findViewById(R.id.view_flipper_moi_nhat);

		/*
		 * Tin Moi Nhat Moi Nhat Text View
		 */
		TextView tvNewsTickerTextView = (TextView) view.findViewById(R.id.tv_moi_nhat);
		tvNewsTickerTextView.setTypeface(TypeFaceProvider.getTypeFaceUTMAvoBold(mContext));

		newsFeatured23Layout = (LinearLayout) view.findViewById(R.id.frag_homepage_thethao_featured_news_23);

		initModel();
		initUI(view);
		initController();


		// With no connection and offline viewing off, nothing loads until the user presses OK,
		// which starts doTask.
		if (!Utils.isOnline(mContext) && !DataTheThao247.getInstance().isViewOffline())
		{
			AlertDialogUtils.showLostConnectionDialog(mContext, getString(R.string.info), getString(R.string.lost_internet), true, false, new IOnDialogClickListener()
			{
				@Override
				public void onClickOk()
				{
					doTask();
				}

				@Override
				public void onClickCancel()
				{
				}

				@Override
				public void onClickOtherTask()
				{
				}
			});

		}
		else
		{
			// With offline viewing on and no connection, neither the task nor the timer is created
			// here, so the screen stays as inflated.
			if (Utils.isOnline(mContext))
			{
				// The timer is only created here; it is scheduled in onPostExcute once data has
				// been drawn.
				mTimer = new Timer();
				mTimerTask = new CustomTimeTask(rootBanner);
				mTaskNet = new TaskNet(getActivity(), this);
				mTaskNet.execute();
			}

		}

		return view;
	}

	/**
	 * isLive must be set before onPostExcute is replayed, or the pending result would just be
	 * marked pending again.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		isLive = true;
		if (isResultPending)
		{
			isResultPending = false;
			onPostExcute();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		isLive = false;
	}

	private void initModel()
	{
	}

	private void initUI(View view)
	{
		mOptions = ImgLoader.getOptions();
		mImgLoader = ImageLoader.getInstance();
		normalFont = TypeFaceProvider.getTypeFaceUTMAvo(mContext);
		boldFont = TypeFaceProvider.getTypeFaceUTMAvoBold(mContext);

		header = (TextView) view.findViewById(R.id.actionbar_title);
		header.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));
		menu = (ImageView) view.findViewById(R.id.actionbar_icon_left);
		search = (ImageView) view.findViewById(R.id.actionbar_icon_right);
		pagerProgress = (ProgressBar) view.findViewById(R.id.frag_homepage_thethao_pager_progress);
		tvTinNoiBat = (TextView) view.findViewById(R.id.home_news_tinnoibat);
		tvTinNoiBat.bringToFront();
		tvTinNoiBat.setOnClickListener(this);

	}

	private void initController()
	{
		featuredNews1.setOnClickListener(this);
		featuredNews2.setOnClickListener(this);
		featuredNews3.setOnClickListener(this);
		menu.setOnClickListener(this);
		search.setOnClickListener(this);

	}

	/**
	 * Each navigation case follows the same pattern: start the activity, and only when
	 * Utils.isEnoughRam is true also apply the custom enter and fade-out transition.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.actionbar_icon_left:
			((SlidingFragmentActivity) getActivity()).toggle();
			break;
		case R.id.actionbar_icon_right:
			Intent groupIntent = new Intent(mContext, SlidingMenuRightActivity.class);
			if (Utils.isEnoughRam)
			{
				mContext.startActivity(groupIntent);
				if (mContext != null)
				{
					((Activity) mContext).overridePendingTransition(R.anim.anim_detail_news_out, R.anim.anim_detail_news_fade_out);
				}
			}
			else
			{
				mContext.startActivity(groupIntent);
			}
			break;

		case R.id.home_news_tinnoibat:
			Intent hotIntent = new Intent(mContext, HotNewsActivity.class);
			if (Utils.isEnoughRam)
			{
				mContext.startActivity(hotIntent);
				if (mContext != null)
				{
					((Activity) mContext).overridePendingTransition(R.anim.anim_detail_news_out, R.anim.anim_detail_news_fade_out);
				}
			}
			else
			{
				mContext.startActivity(hotIntent);
			}

			break;
		case R.id.item_flip_banner_root:

			// Tapping the banner does nothing until the daily list is loaded.
			if (mTinNoiBatList != null && mTinNoiBatList.size() > 0)
			{
				if (mTinNoiBatList != null)
				{

					Intent intent = new Intent(getActivity(), DetailNewsPager.class);
					// Because flipCard advances mCurrentBannerPosition before showing the new
					// face, this sends whichever item is on screen at the moment of the tap.
					intent.putExtra("news_daily", mTinNoiBatList.get(mCurrentBannerPosition));
					intent.putExtra("is_news_daily", true);
					if (Utils.isEnoughRam)
					{
						mContext.startActivity(intent);
						if (mContext != null)
						{
							((Activity) mContext).overridePendingTransition(R.anim.anim_detail_news_out, R.anim.anim_detail_news_fade_out);
						}
					}
					else
					{
						mContext.startActivity(intent);
					}
				}

			}
			break;
		case R.id.home_layout_news_2:
			// The size guards match the index each tile reads: tile 2 needs at least two items and
			// tile 3 at least three.
			if (mNewsFeatured == null || mNewsFeatured.size() <= 1) break;
			v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_image_click));
			Intent intentNews2 = new Intent(getActivity(), DetailNewsPager.class);
			intentNews2.putExtra("new_id", mNewsFeatured.get(1).getId());
			intentNews2.putExtra("is_news_featured", true);
			if (Utils.isEnoughRam)
			{
				mContext.startActivity(intentNews2);
				if (mContext != null)
				{
					((Activity) mContext).overridePendingTransition(R.anim.anim_detail_news_out, R.anim.anim_detail_news_fade_out);
				}
			}
			else
			{
				mContext.startActivity(intentNews2);
			}
			break;
		case R.id.home_layout_news_3:
			if (mNewsFeatured == null || mNewsFeatured.size() <= 2) break;
			v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_image_click));
			Intent intentNews3 = new Intent(getActivity(), DetailNewsPager.class);
			intentNews3.putExtra("new_id", mNewsFeatured.get(2).getId());
			intentNews3.putExtra("is_news_featured", true);
			if (Utils.isEnoughRam)
			{
				mContext.startActivity(intentNews3);
				if (mContext != null)
				{
					((Activity) mContext).overridePendingTransition(R.anim.anim_detail_news_out, R.anim.anim_detail_news_fade_out);
				}
			}
			else
			{
				mContext.startActivity(intentNews3);
			}
			break;
		case R.id.frag_homepage_thethao_featured_news_1:
			if (mNewsFeatured == null || mNewsFeatured.size() <= 0) break;
			v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_image_click));
			Intent intentNews1 = new Intent(getActivity(), DetailNewsPager.class);
			intentNews1.putExtra("new_id", mNewsFeatured.get(0).getId());
			intentNews1.putExtra("is_news_featured", true);
			if (Utils.isEnoughRam)
			{
				mContext.startActivity(intentNews1);
				if (mContext != null)
				{
					((Activity) mContext).overridePendingTransition(R.anim.anim_detail_news_out, R.anim.anim_detail_news_fade_out);
				}
			}
			else
			{
				mContext.startActivity(intentNews1);
			}
			break;

		default:
			// ticker items carry their index in mNewsViewest as tag
			if ((Integer) v.getTag() <= mNewsViewest.size())
			{
				v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_image_click));
				Intent viewestIntent = new Intent(getActivity(), DetailNewsPager.class);
				viewestIntent.putExtra("is_news_featured", true);
				viewestIntent.putExtra("new_id", mNewsViewest.get((Integer) v.getTag()).getId());

				if (Utils.isEnoughRam)
				{
					mContext.startActivity(viewestIntent);
					if (mContext != null)
					{
						((Activity) mContext).overridePendingTransition(R.anim.anim_detail_news_out, R.anim.anim_detail_news_fade_out);
					}
				}
				else
				{
					mContext.startActivity(viewestIntent);
				}

			}

			break;
		}

	}

	/**
	 * Starts a fresh load in normal mode; a new TaskNet is built each time rather than reusing
	 * mTaskNet.
	 */
	protected void doTask()
	{
		isRefresh = false;
		mTaskNet = new TaskNet(getActivity(), this);
		mTaskNet.execute();

	}

	/**
	 * Same as doTask but marks the load as a refresh, so onPostExcute rebuilds the timer and
	 * retries go through this method again.
	 */
	private void doRefresh()
	{
		isRefresh = true;
		mTaskNet = new TaskNet(getActivity(), this);
		mTaskNet.execute();
	}

	@Override
	public void onPreExcute()
	{
	}

	/**
	 * Each list is taken first from the activity's intent extras and only fetched from ApiUtils
	 * when that extra is missing or empty; the three fallbacks are independent.
	 */
	@Override
	public void onDoInBackground()
	{
		if (!isTheFirst)
		{
			mNewsFeatured = (ArrayList<NewsFeatured>) getActivity().getIntent().getSerializableExtra("key_homepage_news_featured");
			mNewsViewest = (ArrayList<NewsFeatured>) getActivity().getIntent().getSerializableExtra("key_homepage_news_viewest");
			mTinNoiBatList = (ArrayList<NewsDaily>) getActivity().getIntent().getSerializableExtra("key_homepage_news_daily");

			if (mNewsFeatured == null || mNewsFeatured.size() == 0)
			{
				mNewsFeatured = ApiUtils.getListNewsFeatured();
			}
			if (mNewsViewest == null || mNewsViewest.size() == 0)
			{
				mNewsViewest = ApiUtils.getListNewsViewest();
			}
			if (mTinNoiBatList == null || mTinNoiBatList.size() == 0)
			{
				mTinNoiBatList = ApiUtils.getListNewsDaily(NUMBER_NEWS);
			}
		}

		isTheFirst = false;
	}

	/**
	 * The lists are drawn, a new load is started, or the dialog is shown, depending on the list
	 * contents and tryCount.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onPostExcute()
	{
		// isLive is set only between onResume and onPause. A result that arrives while the
		// fragment is in the background is kept, and onResume handles it.
		if (isLive)
		{
			// Trace: the first result always has empty lists, so tryCount goes to 1 and a retry
			// starts. Two more empty results push it to 3, and the fourth result goes to the
			// dialog without its lists being checked.
			if (tryCount < 3)
			{
				// The featured, viewest and daily lists must all be non-empty before anything is
				// drawn. The code below fills featured items 0 to 2; a tile past the end of a shorter
				// featured list stays empty.
				if (mNewsFeatured != null && mNewsFeatured.size() > 0  && mNewsViewest != null && mNewsViewest.size() > 0
						&& mTinNoiBatList != null && mTinNoiBatList.size() > 0)
				{

					// On a refresh a new Timer and task are created; otherwise a pager adapter is
					// built from the daily list.
					if (isRefresh)
					{
						mTimer = new Timer();
						mTimerTask = new CustomTimeTask(rootBanner);
					}
					else
					{
						pagerAdapter = new HomePagerItemAdapter(mContext, getActivity(), mTinNoiBatList);
					}

					/*
					 * if Auto rotate flipper not running
					 */
					if (mTimer == null) mTimer = new Timer();
					// These null checks cover a draw reached without the objects created in
					// onCreateView.
					if (mTimerTask == null) mTimerTask = new CustomTimeTask(rootBanner);
					// The first flip happens three seconds after the draw, then every three
					// seconds at a fixed rate.
					mTimer.scheduleAtFixedRate(mTimerTask, 3000, 3000);

					// Resetting to 0 makes the banner show the first daily item, so the first flip
					// moves to item 1.
					mCurrentBannerPosition = 0;

					/*
					 * Set Tin Noi Bat
					 */
					tinNoiBatTitle.setText(mTinNoiBatList.get(mCurrentBannerPosition).getTitle());
					tinNoiBatTitle.setTypeface(normalFont);
					tinNoiBatTime.setText(mTinNoiBatList.get(mCurrentBannerPosition).getCreateDate());
					tinNoiBatTime.setTypeface(normalFont);
					String uri = mTinNoiBatList.get(mCurrentBannerPosition).getImage();
					mImgLoader.displayImage(uri, tinNoiBatImg, mOptions);

					/*
					 * Hien thi NEWS FEATURED
					 */
					mImgLoader.displayImage(mNewsFeatured.get(0).getImage(), featuredImg1, mOptions);
					// Item 0 is safe because the guard above requires a non-empty list; tiles 2
					// and 3 are filled only when the list is long enough.
					if (mNewsFeatured.size() > 1) mImgLoader.displayImage(mNewsFeatured.get(1).getImage(), featuredImg2, mOptions);
					if (mNewsFeatured.size() > 2) mImgLoader.displayImage(mNewsFeatured.get(2).getImage(), featuredImg3, mOptions);

					featuredTitle1.setText(mNewsFeatured.get(0).getTitle());
					if (mNewsFeatured.size() > 1) featuredTitle2.setText(mNewsFeatured.get(1).getTitle());
					if (mNewsFeatured.size() > 2) featuredTitle3.setText(mNewsFeatured.get(2).getTitle());
					featuredTitle1.setTypeface(normalFont);
					featuredTitle2.setTypeface(normalFont);
					featuredTitle3.setTypeface(normalFont);

					Animation slideUp = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_in_up);
					Animation fadeOut = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
					mNewsTickerView.setInAnimation(slideUp);
					mNewsTickerView.setOutAnimation(fadeOut);

					// Each ticker line stores its list index as its tag, which the default branch
					// of onClick reads back to open that item.
					for (int i = 3; i < mNewsViewest.size(); i++)
					{
						TextView tvNewsMoiNhat = new TextView(mContext);
						tvNewsMoiNhat.setTypeface(normalFont);
						tvNewsMoiNhat.setMaxLines(2);
						tvNewsMoiNhat.setTag(i);
						tvNewsMoiNhat.setText(mNewsViewest.get(i).getTitle());
						tvNewsMoiNhat.setTextColor(Color.BLACK);
						tvNewsMoiNhat.setGravity(Gravity.CENTER_VERTICAL);
						tvNewsMoiNhat.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.item_news_tv_title_size2));
						tvNewsMoiNhat.setOnClickListener(this);
						mNewsTickerView.addView(tvNewsMoiNhat);
					}

					// The ViewFlipper cycles its children using the slide-up and fade-out
					// animations set above.
					mNewsTickerView.startFlipping();

					tryCount = 0;

				}
				else
				{
					// A retry keeps the same mode, refresh or normal, as the load that produced
					// the empty result.
					if (isRefresh)
					{
						doRefresh();

					}
					else
					{
						doTask();
					}
					tryCount++;
				}

			}
			else
			{
				// tryCount is cleared first, so pressing OK gives the next load a full set of
				// retries.
				tryCount = 0;
				AlertDialogUtils.showLostConnectionDialog(mContext, getString(R.string.info), getString(R.string.lost_internet), true, false, new IOnDialogClickListener()
				{

					@Override
					public void onClickOk()
					{
						doTask();
					}

					@Override
					public void onClickCancel()
					{
					}

					@Override
					public void onClickOtherTask()
					{
					}
				});

			}

			// The progress bar is hidden after every result that is handled, including a retry or
			// the dialog. A result that arrives while the fragment is paused changes nothing on
			// screen until onResume.
			pagerProgress.setVisibility(View.GONE);

		}
		else
		{
			// A result only sets this flag here; onResume calls onPostExcute again to handle it.
			isResultPending = true;
		}
	}

	/**
	 * The task is cancelled and the timer task and Timer are stopped so no flip or callback fires
	 * after the fragment is destroyed.
	 */
	@Override
	public void onDestroy()
	{
		if (mTaskNet != null)
		{
			mTaskNet.cancel(true);
			mTaskNet = null;
		}
		if (mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null)
		{
			mTimer.cancel();
			// purge drops cancelled tasks from the timer's queue after cancel.
			mTimer.purge();
			mTimer = null;
		}
		if (view != null)
		{
			view = null;
		}

		super.onDestroy();
	}

	/**
	 * Advances the banner to the next daily item, writes it into the face that is about to appear,
	 * and starts the flip animation on the banner root.
	 */
	private void flipCard(View v)
	{
		if (mTinNoiBatList != null && mTinNoiBatList.size() > 0)
		{
			View rootLayout = v.findViewById(R.id.item_flip_banner_root);
			View view1 = v.findViewById(R.id.item_flip_banner_1);
			View view2 = v.findViewById(R.id.item_flip_banner_2);
			FlipAnimation flipAnimation = new FlipAnimation(view1, view2);

			// If view1 is hidden, view2 is the face on screen, so the animation is reversed to
			// flip from view2 back to view1.
			if (view1.getVisibility() == View.GONE)
			{
				flipAnimation.reverse();
			}

			View toView = flipAnimation.getToView();

			// With five items, positions go 0, 1, 2, 3, 4 and then wrap back to 0.
			if (mCurrentBannerPosition < mTinNoiBatList.size() - 1)
				mCurrentBannerPosition++;
			else mCurrentBannerPosition = 0;

			NewsDaily tinNoiBat = mTinNoiBatList.get(mCurrentBannerPosition);

			TextView tvTitle = (TextView) toView.findViewById(R.id.item_flip_banner_thethao_item_title);
			tvTitle.setText(tinNoiBat.getTitle());
			tvTitle.setTypeface(normalFont);
			TextView tvTime = (TextView) toView.findViewById(R.id.item_flip_banner_thethao_item_time);
			tvTime.setText(tinNoiBat.getCreateDate());
			tvTime.setTypeface(normalFont);
			ImageView imageView = (ImageView) toView.findViewById(R.id.item_flip_banner_thethao_item_img);
			mImgLoader.displayImage(tinNoiBat.getImage(), imageView, mOptions);

			// The new face's text and image are set before the animation starts, so it already
			// shows the next item when it turns into view.
			rootLayout.startAnimation(flipAnimation);
		}

	}

	/**
	 * The fragment is replaced only when the host is a SlidingMenuActivity; in any other host
	 * nothing happens.
	 */
	private void switchFragment(Fragment fragment)
	{
		Activity activity = getActivity();
		if (activity != null && activity instanceof SlidingMenuActivity)
		{
			SlidingMenuActivity slidingActivity = (SlidingMenuActivity) activity;
			slidingActivity.switchContentWithAnimation(fragment);
		}
	}

	/**
	 * A TimerTask that runs on the Timer's thread and posts flipCard to the UI thread, since
	 * Android views may only be changed from the main thread.
	 */
	class CustomTimeTask extends TimerTask
	{
		private View view;

		public CustomTimeTask(View view)
		{
			this.view = view;
		}

		@Override
		public void run()
		{
			// getActivity returns null once the fragment is detached, and that tick is then
			// skipped.
			if (getActivity() != null)
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						flipCard(view);
					}
				});
			}

		}

	}

}
