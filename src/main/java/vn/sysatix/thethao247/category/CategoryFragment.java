/*
 * Shows a paged list of articles or videos for one category in a pull-to-refresh list, with a
 * drop-down in the header that switches between the category and its children. Each load builds a
 * TaskNet that calls back onPreExcute, onDoInBackground and onPostExcute here: onDoInBackground
 * stores one page in moreArticles, and onPostExcute merges it into mArticleAll and the list
 * adapter. The static isThreadFree flag gates loading: doTask, doRefresh, startNewTask and
 * tryAgain set it false, and only onPostExcute sets it back. A result that arrives while paused is
 * parked through isLive and isResultPending, and onResume replays it.
 */
package vn.sysatix.thethao247.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;

import vn.sysatix.constants.IAppConstants;
import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.listener.IOnDialogClickListener;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.Category;
import vn.sysatix.object.News;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.downloadall.DownloadAllFragment;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuRightActivity;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;

public class CategoryFragment extends Fragment implements View.OnClickListener,
		IDownloadListener, IAppConstants {

	private TextView header;
	private ImageView indicator_down;
	private ImageView menu;
	private ImageView search;
	private RelativeLayout header_ly;
	private ProgressBar progress;
	private ListView childcateLV;
	private Animation animShow;
	private Animation animHide;
	private Animation animShowLV;

	/**
	 * Page size passed to the paged API calls; getListVideoAll takes no paging arguments.
	 */
	private final int ITEM_PER_PAGE = 10;

	/**
	 * Static, so each newInstance call replaces the category that every instance reads in initUI
	 * and in the header click.
	 */
	private static Category category = null;
	/**
	 * Static id of the category passed to newInstance; it stays fixed while mCateId follows the
	 * selected child, and onDoInBackground tests it against CATEGORY_VIDEO_ID.
	 */
	private static int mParentCategoryId;

	private PullToRefreshListView mPullLV;
	private ListView mActualLV;

	private Context mContext;
	private TaskNet mTaskNet;
	private View view;

	private ArrayList<News> mArticleAll;
	private ArrayList<News> moreArticles;

	private int mCateId;
	/**
	 * Page index starting at 1: doTask increments it, doRefresh and startNewTask reset it to 1,
	 * and tryAgain leaves it as it is.
	 */
	private int pageCount = 1;

	/**
	 * Static, so it is shared by all instances; it is true when no load is running, and the pull
	 * and scroll handlers start a load only while it is true.
	 */
	private static boolean isThreadFree = true;
	/**
	 * Makes the first filled result play animShowLV; a click on a child row sets it true again.
	 */
	private boolean isTheFirstRun = true;
	private boolean isChildSport;
	private boolean isLive;
	private boolean isResultPending;

	private ChildCateAdapter childCateAdapter;
	private CateAdapter mCateAdapter;

	/**
	 * Counts consecutive failed loads; it goes back to 0 after a success or once the
	 * lost-connection dialog is shown.
	 */
	private int tryCount = 0;

	/**
	 * Because category and mParentCategoryId are static, each call also changes what earlier
	 * instances read; only mCateId and isChildSport belong to the new instance.
	 */
	public static Fragment newInstance(Category cate, boolean isChildSport) {
		CategoryFragment cateFrag = new CategoryFragment();
		category = cate;
		cateFrag.mCateId = cate.getId();
		mParentCategoryId = cate.getId();
		cateFrag.isChildSport = isChildSport;
		return cateFrag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.frag_cate_page, container, false);
		ArrayList<Category> fullCates = DataTheThao247.getInstance()
				.getCategory();
		// With no category list in DataTheThao247, the bare layout is returned with no listeners
		// and no load.
		if (fullCates == null) {
			return view;
		} else {
			// initUI must run first because it sets mContext and the views that initModel and
			// initController use.
			initUI(view);
			initModel();
			initController();
			return view;
		}
	}

	private void initModel() {
		// mArticleAll is created only here; later resets empty this same list instead of replacing
		// it.
		mArticleAll = new ArrayList<News>();
		mTaskNet = new TaskNet(mContext, this);
		mTaskNet.execute();
	}

	private void initUI(View view) {
		mContext = getActivity();
		mPullLV = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_listview);
		mPullLV.getLoadingLayoutProxy().setTextTypeface(
				TypeFaceProvider.getTypeFaceUTMAvo(mContext));
		mPullLV.getLoadingLayoutProxy(true, false).setTextTypeface(TypeFaceProvider
				.getTypeFaceUTMAvo(mContext));

		header_ly = (RelativeLayout) view.findViewById(R.id.action_bar_middle);
		header = (TextView) view.findViewById(R.id.actionbar_title);
		header.setTypeface(TypeFaceProvider.getTypeFaceOpenSans(mContext));
		if (category != null) {
			String title = category.getTitle();
			if (title != null) {
				header.setText(title);
			}
		}
		menu = (ImageView) view.findViewById(R.id.actionbar_icon_left);
		search = (ImageView) view.findViewById(R.id.actionbar_icon_right);
		indicator_down = (ImageView) view.findViewById(R.id.actionbar_indicator);
		indicator_down.setVisibility(View.VISIBLE);

		childcateLV = (ListView) view.findViewById(R.id.childcate_lv);
		childcateLV.setDivider(null);

		ArrayList<Category> childCategories = new ArrayList<Category>();
		if (category != null) {
			// A copy of the parent is put first so the parent itself can be picked from the
			// drop-down; with no category, the list stays empty.
			Category parentCategory = new Category(category.getId(),
					category.getTitle(), category.getImage(),
					category.getListChildCategory());
			childCategories.add(parentCategory);
			childCategories.addAll(category.getListChildCategory());
		}
		childCateAdapter = new ChildCateAdapter(mContext,
				R.layout.item_childcate, childCategories);
		childcateLV.setAdapter(childCateAdapter);

		progress = (ProgressBar) view.findViewById(R.id.frag_cate_page_progress);

		animShow = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_show_down);
		animHide = AnimationUtils.loadAnimation(mContext, R.anim.anim_hide_up);
		animShowLV = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_show_down_lv);
		// The drop-down stays transparent while it slides in and gets its dimmed black background
		// only once the animation ends.
		animShow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				childcateLV.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				childcateLV.setBackgroundColor(getResources().getColor(
						R.color.black_alpha_75));

			}
		});
		animHide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				childcateLV.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

	}

	private void initController() {
		mPullLV.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			// Empty until the first pull-from-start refresh starts while online and not busy.
			String lastUpdate = "";

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				// The label is set before lastUpdate changes, so it shows the time of the previous
				// refresh.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						getString(R.string.last_update) + " " + lastUpdate);
				if (state == PullToRefreshBase.State.REFRESHING) {
					if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
						// While a load is running, a new refresh is neither started nor ended; the
						// spinner stays until that load's onPostExcute calls onRefreshComplete.
						if (isThreadFree == true) {
							if (Utils.isOnline(mContext)) {
								doRefresh();
								lastUpdate = DateUtils.formatDateTime(mContext,
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME);
							} else {
								// When offline, the spinner is closed at once and nothing loads.
								mPullLV.onRefreshComplete();
							}
						}

					} else if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
						// Pulling from the end loads nothing; the next page comes from the scroll
						// listener.
						mPullLV.onRefreshComplete();
					}
				}
			}
		});

		mPullLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		mPullLV.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (isThreadFree == true) {
						// The next page loads when scrolling stops with the last visible row
						// within 20 of the end. For example, with 30 rows the threshold is 10, so
						// row 11 triggers it; with 20 rows or fewer, every stop triggers it.
						if (mActualLV.getLastVisiblePosition() > mActualLV
								.getCount() - 20) {
							doTask();
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// mActualLV is set here, and both the scroll listener and onPostExcute use it.
		mActualLV = mPullLV.getRefreshableView();

		header_ly.setOnClickListener(this);
		menu.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	protected void doTask() {
		// Incremented before the task starts, so onDoInBackground requests the new page.
		pageCount++;
		isThreadFree = false;
		mTaskNet = new TaskNet(mContext, this);
		mTaskNet.execute();

	}

	private void tryAgain() {
		isThreadFree = false;
		mTaskNet = new TaskNet(mContext, this);
		mTaskNet.execute();
	}

	/**
	 * Runs when a child category is chosen. Unlike doRefresh, it hides the drop-down and cancels
	 * any running task. Setting mCateAdapter to null makes onPostExcute set a fresh adapter in
	 * place of the old rows.
	 */
	private void startNewTask() {
		pageCount = 1;
		// removeAll with the list itself as the argument empties it.
		mArticleAll.removeAll(mArticleAll);
		if (moreArticles != null) {
			moreArticles.removeAll(moreArticles);
		}
		childcateLV.setVisibility(View.INVISIBLE);
		isThreadFree = false;
		mCateAdapter = null;
		if (mTaskNet != null) {
			mTaskNet.cancel(true);
			mTaskNet = null;
		}
		mTaskNet = new TaskNet(mContext, this);
		mTaskNet.execute();

	}

	/**
	 * Reached only from a pull refresh while isThreadFree is true; it resets to page 1 like
	 * startNewTask but leaves the drop-down as it is.
	 */
	private void doRefresh() {
		pageCount = 1;
		mArticleAll.removeAll(mArticleAll);
		if (moreArticles != null) {
			moreArticles.removeAll(moreArticles);
		}
		mCateAdapter = null;
		isThreadFree = false;
		mTaskNet = new TaskNet(mContext, this);
		mTaskNet.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_icon_left:
			((SlidingFragmentActivity) mContext).toggle();
			break;
		case R.id.actionbar_icon_right:
			Intent groupIntent = new Intent(mContext,
					SlidingMenuRightActivity.class);
			// The custom transition is used only when Utils.isEnoughRam is set; otherwise the
			// default one plays.
			if (Utils.isEnoughRam) {
				mContext.startActivity(groupIntent);
				if (mContext != null) {
					((Activity) mContext).overridePendingTransition(
							R.anim.anim_detail_news_out,
							R.anim.anim_detail_news_fade_out);
				}
			} else {
				mContext.startActivity(groupIntent);
			}
			break;
		case R.id.action_bar_middle:
			if (childcateLV.getVisibility() == View.INVISIBLE) {
				ArrayList<Category> temp = new ArrayList<Category>();
				if (category != null) {
					// This parent copy has a null child list, unlike the one built in initUI.
					Category parentCategory = new Category(category.getId(),
							category.getTitle(), category.getImage(), null);
					temp.add(parentCategory);
					temp.addAll(category.getListChildCategory());
				}
				// Removes the currently shown category so it is not offered again; for example,
				// while showing child 12, [parent, 11, 12, 13] becomes [parent, 11, 13]. The break
				// right after remove keeps the for-each loop from iterating over a changed list.
				for (Category child : temp) {
					if (child.getId() == mCateId) {
						temp.remove(child);
						break;
					}
				}
				// changeData swaps the list that getView and getCount read, and the next line
				// redraws the rows.
				childCateAdapter.changeData(temp);
				childCateAdapter.notifyDataSetChanged();
				childcateLV.startAnimation(animShow);
				childcateLV.setVisibility(View.VISIBLE);
			} else {
				childcateLV.startAnimation(animHide);
				childcateLV.setVisibility(View.INVISIBLE);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onPreExcute() {
		// The progress bar is hidden again in onPostExcute after a success or the dialog, but not
		// before an automatic retry.
		progress.setVisibility(View.VISIBLE);

	}

	@Override
	public void onDoInBackground() {
		// Under the video parent, the parent itself loads the unpaged getListVideoAll and a child
		// loads paged videos. Under other parents, isChildSport picks paged videos; otherwise it
		// picks paged news of the subcategory.
		if (mParentCategoryId == CATEGORY_VIDEO_ID) {
			// video category
			if (mCateId == CATEGORY_VIDEO_ID) {
				moreArticles = ApiUtils.getListVideoAll();
			} else {
				moreArticles = ApiUtils.getListVideoAllFromCategory(mCateId,
						pageCount, ITEM_PER_PAGE);
			}
		} else {
			if (isChildSport) {
				moreArticles = ApiUtils.getListVideoAllFromCategory(mCateId,
						pageCount, ITEM_PER_PAGE);
			} else {
				moreArticles = ApiUtils.getListNewsInSubCategory(mCateId,
						pageCount, ITEM_PER_PAGE);
			}
		}
	}

	/**
	 * Walks all from its last article backward, removing from more each one it already holds, and
	 * stops at the first article more does not contain; the rest of more is then appended. For
	 * example, all [A,B,C] and more [C,D] end as all [A,B,C,D] and more [D]. Only overlap at the
	 * tail of all is found, and matching uses News.equals through contains.
	 */
	private void removeDuplicate(ArrayList<News> all, ArrayList<News> more) {
		// The first reverse lets the loop start from the newest article, and the second one
		// restores the order before appending.
		Collections.reverse(all);
		for (News article : all) {
			if (more.contains(article)) {
				more.remove(article);
			} else {
				break;
			}
		}
		Collections.reverse(all);
		all.addAll(more);
	}

	/**
	 * A result that arrives while the fragment is paused is kept, with isThreadFree still false,
	 * and onResume handles it.
	 */
	@Override
	public void onPostExcute() {
		if (isLive) {
			// A failure means offline or a null page. Failures with tryCount 0, 1 and 2 retry
			// automatically, and a fourth failure in a row shows the dialog.
			if (tryCount < 3) {

				if (Utils.isOnline(mContext) && moreArticles != null) {
					// The merge runs here on the UI thread, so a cancelled task never touches
					// mArticleAll. Only the new page is shown: it seeds a fresh adapter after a
					// reset, and is appended to the existing one otherwise.
					removeDuplicate(mArticleAll, moreArticles);
					ArrayList<News> temp = moreArticles;
					if (mCateAdapter == null) {
						mCateAdapter = new CateAdapter(mContext,
								R.layout.item_news_lv, temp);
						mActualLV.setAdapter(mCateAdapter);
					} else {
						for (News article : temp) {
							mCateAdapter.add(article);
						}
					}
					// Plays only for the first result after creation or after a child category is
					// picked.
					if (isTheFirstRun) {
						isTheFirstRun = false;
						mActualLV.startAnimation(animShowLV);
					}
					mActualLV.setVisibility(View.VISIBLE);
					mCateAdapter.notifyDataSetChanged();
					mPullLV.onRefreshComplete();
					tryCount = 0;

				} else {
					// tryAgain keeps pageCount unchanged, so the same page is requested again. The
					// retry keeps the busy flag and the progress bar until its own result.
					tryAgain();
					tryCount++;
					return;
				}

			} else {
				// Reset so that after the dialog, later failures again get three automatic
				// retries.
				tryCount = 0;
				mPullLV.onRefreshComplete();
				AlertDialogUtils.showLostConnectionDialog(mContext,
						getString(R.string.info),
						getString(R.string.lost_internet), true, false,
						new IOnDialogClickListener() {

							@Override
							public void onClickOtherTask() {
								// Marks the download-all view in the singleton before switching
								// the content to DownloadAllFragment.
								DataTheThao247.getInstance()
										.setIsViewDownloadAllFragment(true);
								Fragment contentFrag = DownloadAllFragment
										.newInstance();
								switchFragmentNext(contentFrag);

							}

							@Override
							public void onClickOk() {

								// Calls tryAgain, which keeps pageCount, so the retry requests
								// the page that failed.
								tryAgain();

							}

							@Override
							public void onClickCancel() {

							}
						});
			}
			// Reached after a success or the dialog, but not after an automatic retry, which
			// returns early; loading is allowed again even while the dialog is open.
			progress.setVisibility(View.INVISIBLE);
			isThreadFree = true;

		} else {
			// mArticleAll and moreArticles stay unmerged until onResume replays this method.
			isResultPending = true;
		}

	}

	private void switchFragmentNext(Fragment fragment) {
		Activity activity = getActivity();
		// Does nothing when detached or when the host is not a SlidingMenuActivity.
		if (activity != null && activity instanceof SlidingMenuActivity) {
			SlidingMenuActivity slidingActivity = (SlidingMenuActivity) activity;
			slidingActivity.switchContentWithAnimation(fragment);
		}
	}

	@Override
	public void onPause() {
		isLive = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		// isLive is set before the replay so that onPostExcute does not park the result again.
		isLive = true;
		super.onResume();
		if (isResultPending) {
			isResultPending = false;
			onPostExcute();
		}
	}

	@Override
	public void onDestroyView() {
		if (view != null) {
			view = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Cancels a load still running, so its result is not delivered to a destroyed fragment.
		if (mTaskNet != null) {
			mTaskNet.cancel(true);
			mTaskNet = null;
		}

		super.onDestroy();
	}

	/**
	 * Rows of the header drop-down. The constructor copies objects into mChildList, and getCount
	 * and getView read only mChildList, so changeData changes the rows without touching
	 * ArrayAdapter's own list.
	 */
	class ChildCateAdapter extends ArrayAdapter<Category> {
		private ArrayList<Category> mChildList = new ArrayList<Category>();
		private Typeface mTypeFace;
		private Context mContext;

		/**
		 * View type ids; getViewTypeCount returns 3, so both 1 and 2 fall in 0..2. For example,
		 * position 3 maps to ODD (1) and position 4 maps to EVEN (2).
		 */
		private final int ODD = 1;
		private final int EVEN = 2;

		public ChildCateAdapter(Context context, int textViewResourceId,
				ArrayList<Category> objects) {
			super(context, textViewResourceId, objects);
			mChildList.addAll(objects);
			mContext = context;
			mTypeFace = TypeFaceProvider.getTypeFaceUTMAvo(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View item = convertView;
			ItemHolder holder;

			getItemViewType(position);

			if (item == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				item = inflater.inflate(R.layout.item_childcate, null);

				holder = new ItemHolder();
				holder.title = (TextView) item.findViewById(R.id.childcate_title);
				holder.title.setTypeface(mTypeFace);
				item.setTag(holder);
				item.setBackgroundResource(R.drawable.selector_cate);

			} else {
				holder = (ItemHolder) item.getTag();
			}

			holder.title.setText(mChildList.get(position).getTitle());

			// A new listener is made on each bind so it captures this row's position and reads the
			// list current at click time.
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isTheFirstRun = true;
					// mCateId must change before startNewTask, because the new load reads it in
					// onDoInBackground.
					mCateId = mChildList.get(position).getId();
					header.setText(mChildList.get(position).getTitle());
					// Scrolls the article list back to the top before it is hidden and reloaded.
					mActualLV.setSelectionAfterHeaderView();
					childcateLV.startAnimation(animHide);
					startNewTask();
					mActualLV.setVisibility(View.GONE);
				}
			});

			return item;
		}

		@Override
		public int getCount() {
			return mChildList.size();
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			return position % 2 == ODD ? ODD : EVEN;
		}

		/**
		 * Stores the given list, not a copy; the caller must call notifyDataSetChanged to redraw.
		 */
		public void changeData(ArrayList<Category> childList) {
			mChildList = childList;
		}

		class ItemHolder {
			TextView title;
		}
	}
}
