/*
 * Shows one tab of the right sliding menu: tab position 0 loads the hot video list into a
 * pull-to-refresh list, and position 1 loads the photo list into a grid. Each load runs through
 * TaskNet, which calls back onPreExcute, onDoInBackground and onPostExcute. The background step
 * fetches a list and drops entries repeated at the end of mArticleAll. The post step then builds
 * the adapter or appends to it. Pulling from the top clears everything and reloads, stopping a
 * scroll near the end asks for more, and both wait on isThreadFree. A failed load is retried until
 * the failure counter reaches three; after that a lost-connection dialog offers another try or the
 * download list.
 */
package vn.sysatix.thethao247.slidingmenu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;

import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.listener.IOnDialogClickListener;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.News;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.downloadall.DownloadAllFragment;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.TypeFaceProvider;

/**
 * @description  Menu bên phải của slidingmenu
 * 
 */
public class SlidingMenuRightTab extends Fragment implements View.OnClickListener,IDownloadListener {

	private PullToRefreshListView mPullLV;

	private ListView mActualLV;
	private ArrayList<News> moreArticles, mArticleAll;
	private SlidingMenuRightTabArrayAdapter adapter;
	private Context mContext;

	/**
	 * item_per_page only sets how close to the end scrolling must get before doTask runs.
	 * pageCount is 1 after a refresh and goes up by one per doTask. tryCount counts failed loads
	 * in a row.
	 */
	private int item_per_page = 7, pageCount = 1 , tryCount = 0, mTabPosition;
	/**
	 * Each tab's own: false while its load runs, so pull-to-refresh and paging in that tab wait
	 * for it.
	 */
	private boolean isThreadFree;
	private ProgressBar progress;
	private GridView gridViewPhoto;
	private View view;
	private TaskNet mTaskNet;
	/**
	 * isTheFirstRun lets the list's show animation play once, on the first successful load; isLive
	 * is set by onResume and cleared by onPause.
	 */
	private boolean isTheFirstRun = true, isLive;
	private Animation animShowLV;


	/**
	 * The tab position is set on the new instance before it is attached; 0 fetches the video list
	 * and 1 the photo list.
	 */
	public static SlidingMenuRightTab newInstance(int tabPos) {
		SlidingMenuRightTab slidingMenuRightTab = new SlidingMenuRightTab();
		slidingMenuRightTab.mTabPosition = tabPos;
		return slidingMenuRightTab;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sm_right_page,
				container, false);
		// Order matters: initUI sets mContext and the progress bar that the first load uses, and
		// initController sets mActualLV, which onPostExcute reads.
		initUI(view);
		initModel();
		initController();

		return view;
	}

	/**
	 * The first load starts without touching isThreadFree, which is still false by default, so
	 * pull and scroll loads stay blocked until it finishes.
	 */
	private void initModel() {
		mArticleAll = new ArrayList<News>();
		runTask();
	}

	/**
	 * Cancels any load still running before starting a new one, so mTaskNet holds at most one task
	 * per tab and a refresh replaces a pending page load.
	 */
	private void runTask() {

		if (mTaskNet != null) {
			mTaskNet.cancel(true);
			mTaskNet = null;
		}
		mTaskNet = new TaskNet(mContext, this);
		mTaskNet.execute();
	}

	private void initUI(View view) {
		mContext = getActivity();
		mPullLV = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
		mPullLV.getLoadingLayoutProxy().setTextTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));

		progress = (ProgressBar) view.findViewById(R.id.sm_right_page_progress);
		gridViewPhoto = (GridView) view.findViewById(R.id.grid_photo);
		
		animShowLV = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_show_down_lv);
	}
	private void initController() {

		mPullLV.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			// Empty until the first refresh from the top, so the label shows only its prefix
			// before then; after that it holds the time of day of the last refresh.
			String lastUpdate = "";

			@Override
			public void onPullEvent(
					PullToRefreshBase<ListView> refreshView,
					State state, Mode direction) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						getString(R.string.last_update) + " " + lastUpdate);
				if (state == State.REFRESHING) {
					if (direction == Mode.PULL_FROM_START) {
						// A top pull while a load runs starts nothing; the running load's
						// onPostExcute calls onRefreshComplete and ends the spinner.
						if (isThreadFree) {
							doRefresh();
							lastUpdate = DateUtils
									.formatDateTime(getActivity(),
											System.currentTimeMillis(),
											DateUtils.FORMAT_SHOW_TIME);
						}

					} else if (direction == Mode.PULL_FROM_END) {
						// Pulling from the bottom loads nothing here; the spinner is dismissed at
						// once and paging is left to the scroll listener.
						mPullLV.onRefreshComplete();
					}
				}
			}
		});
		mPullLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		mPullLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// load the next page when scrolling stops near the end of the list
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (isThreadFree) {
						// With item_per_page 7 the threshold is the count minus 14: for 20 rows, a
						// last visible position of 7 or more requests the next page.
						if (mActualLV.getLastVisiblePosition() > mActualLV
								.getCount()
								- item_per_page * 2) {
							doTask();
						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		mActualLV = mPullLV.getRefreshableView();
	}

	protected void doTask() {
		// Clearing isThreadFree keeps later scroll stops from starting another page until this
		// load ends.
		pageCount++;
		isThreadFree = false;
		runTask();

	}

	private void tryAgain() {
		isThreadFree = false;
		runTask();
	}

	private void doRefresh() {
		pageCount = 1;
		// Empties both lists and drops the adapter so the next onPostExcute builds a fresh adapter
		// from the new first page instead of appending to the old rows.
		mArticleAll.removeAll(mArticleAll);
		if (moreArticles != null) {
			moreArticles.removeAll(moreArticles);
		}

		isThreadFree = false;
		adapter = null;
		runTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_icon_left:
			((SlidingFragmentActivity) getActivity()).toggle();
			break;

		}
	}

	@Override
	public void onPreExcute() {
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDoInBackground() {
		// Positions other than 0 and 1 fetch nothing and leave moreArticles as it was.
		switch (mTabPosition) {
		case 0:
			moreArticles = ApiUtils.getListVideoHot();
			break;
		case 1:
			moreArticles = ApiUtils.getListPhoto();
			break;

		}
		// A null list marks a failed fetch, handled in onPostExcute; otherwise moreArticles loses
		// its repeats and the rest is also appended to mArticleAll.
		if (moreArticles != null)
			removeDuplicate(mArticleAll, moreArticles);
	}

	@Override
	public void onPostExcute() {
		// A load that succeeds is always shown. One that fails after three failed loads in a row
		// resets the counter and shows the lost-connection dialog instead of retrying again; it is
		// shown only while the fragment is resumed.
		if (tryCount < 3 || moreArticles != null) {

			if (moreArticles != null) {
				final ArrayList<News> temp = moreArticles;
				// The first page, or the first after a refresh, creates the adapter over this
				// list; tab 0 binds the list view and hides the grid, other tabs show the grid
				// instead.
				if (adapter == null) {
					Log.d(SlidingMenuRightTab.class.getSimpleName(),
							"--> if adapter == null");
					if (mTabPosition == 0) {
						adapter = new SlidingMenuRightTabArrayAdapter(mContext,
								R.layout.item_video_listview, temp);
						Log.d(SlidingMenuRightTab.class.getSimpleName(),
								"--> set adapter video");
						gridViewPhoto.setVisibility(View.GONE);
						mActualLV.setAdapter(adapter);
					} else {
						adapter = new SlidingMenuRightTabArrayAdapter(mContext,
								R.layout.item_photo, temp);

						Log.d(SlidingMenuRightTab.class.getSimpleName(),
								"--> set gridview visible");
						gridViewPhoto.setVisibility(View.VISIBLE);
						gridViewPhoto.setAdapter(adapter);
					}
				} else {
					Log.d(SlidingMenuRightTab.class.getSimpleName(),
							"--> else: adapter != null");
					// Later pages are appended item by item to the existing adapter.
					for (News article : temp) {
						adapter.add(article);
					}
				}

				if (isTheFirstRun) {
					isTheFirstRun = false;
					mActualLV.startAnimation(animShowLV);
				}
				adapter.notifyDataSetChanged();
				// Ends any pull-to-refresh spinner, and a success resets the failure streak.
				mPullLV.onRefreshComplete();
				tryCount = 0;
			} else {
				// tryAgain keeps pageCount unchanged, so the same page is requested again. The
				// progress stays shown and the tab stays busy until the retry ends.
				tryAgain();
				tryCount ++;
				return;
			}
		} else {
			tryCount = 0;

			if (isLive) {
				AlertDialogUtils.showLostConnectionDialog(mContext,
						getString(R.string.info),
						getString(R.string.lost_internet), true, false,
						new IOnDialogClickListener() {
							@Override
							public void onClickOtherTask() {
								// Sets the shared flag before opening the download list through
								// the hosting SlidingMenuActivity.
								DataTheThao247.getInstance()
										.setIsViewDownloadAllFragment(true);
								Fragment contentFrag = DownloadAllFragment
										.newInstance();
								switchFragmentNext(contentFrag);
							}

							@Override
							public void onClickOk() {

								// Retrying from the dialog goes through doTask, so pageCount
								// advances and the tab is marked busy again.
								doTask();

							}

							@Override
							public void onClickCancel() {

							}
						});
			}
		}

		progress.setVisibility(View.INVISIBLE);
		// Set last so the pull and scroll handlers can start a new load only once this one, and
		// any retry it started, has finished.
		isThreadFree = true;

	}

	/**
	 * Walks all from its last element backwards, removing each one also found in more (by
	 * contains, so News equality decides) and stopping at the first one not found; what is left in
	 * more is then appended to all. Example: all [A,B,C] and more [C,B,D] removes C and B, stops
	 * at A, and leaves more [D] and all [A,B,C,D].
	 */
	private void removeDuplicate(ArrayList<News> all, ArrayList<News> more ) {
		Collections.reverse(all);
		for (News article : all) {
			if (more.contains(article))
				more.remove(article);
			else
				break;
		}
		Collections.reverse(all);
		all.addAll(more);

	}

	/**
	 * switch to other page
	 * 
	 * @param fragment
	 */
	private void switchFragmentNext(Fragment fragment) {
		// Does nothing if the fragment is detached or hosted by another activity type.
		if (getActivity() != null && getActivity() instanceof SlidingMenuActivity) {
			SlidingMenuActivity sma = (SlidingMenuActivity) getActivity();
			sma.switchContentWithAnimation(fragment);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels any pending load and drops the reference before the fragment goes away.
		if (mTaskNet != null) {
			mTaskNet.cancel(true);
			mTaskNet = null;
		}
		if (view != null)
			view = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		isLive = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		isLive = true;
		super.onResume();
	}

}
