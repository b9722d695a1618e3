/*
 * Fragment version of the striking-news list for a SlidingFragmentActivity host. It uses the same
 * frag_cate_page layout, pull-to-refresh and scroll paging, with TaskNet calling back into itself.
 * Unlike the activity it has no retry or dialog. onPostExcute builds the adapter over mArticleAll
 * only when moreArticles is non-null, and it always hides the spinner and sets isThreadFree. The
 * back icon toggles the sliding menu instead of finishing.
 */
package vn.sysatix.thethao247.hotnews;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.News;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.category.CateAdapter;
import vn.sysatix.utils.TypeFaceProvider;

public class HotNewsFragment extends Fragment implements View.OnClickListener,
		IDownloadListener {
	private View view;
	private int item_per_page = 7;
	private int pageCount = 1;
	private TextView header;
	private ImageView back;
	private ProgressBar progress;
	private PullToRefreshListView mPullLV;
	private ListView mActualLV;
	private CateAdapter adapter;
	private Context mContext;
	/**
	 * Static and separate from the activity's flag of the same name; it is shared by every
	 * instance of this fragment and gates new loads from scroll and pull.
	 */
	private static boolean isThreadFree;

	private ArrayList<News> mArticleAll;
	private ArrayList<News> moreArticles;

	public static HotNewsFragment newInstance() {
		return new HotNewsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_cate_page, container, false);
		initUI(view);
		initModel();
		initController();
		return view;
	}

	private void initModel() {
		mArticleAll = new ArrayList<News>();

		new TaskNet(mContext, this).execute();
	}

	private void initUI(View view) {
		// The hosting activity serves as context, which is available because onCreateView runs
		// after the fragment is attached.
		mContext = getActivity();

		mPullLV = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_listview);
		mPullLV.getLoadingLayoutProxy().setTextTypeface(
				TypeFaceProvider.getTypeFaceUTMAvo(mContext));
		back = (ImageView) view.findViewById(R.id.actionbar_icon_left);
		back.setImageResource(R.drawable.ic_back_hover);
		header = (TextView) view.findViewById(R.id.actionbar_title);
		header.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));
		header.setText(getString(R.string.frag_homepage_striking_news));
		progress = (ProgressBar) view.findViewById(R.id.frag_cate_page_progress);
	}

	private void initController() {
		mPullLV.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			String lastUpdate = "";

			@Override
			public void onPullEvent(
					PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				// Update the header/footer ready for the state change, before
				// the View goes into its state.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						getString(R.string.last_update) + " " + lastUpdate);
				if (state == PullToRefreshBase.State.REFRESHING) {
					if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
						// A pull from the start refreshes only when no load is pending; the time
						// stored afterwards shows on the next pull.
						if (isThreadFree) {
							doRefresh();
							lastUpdate = DateUtils.formatDateTime(
									getActivity(), System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME);
						}
					} else if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
						// Pulling from the end only closes the footer; more items come through the
						// scroll listener.
						mPullLV.onRefreshComplete();
					}
				}
			}
		});
		mPullLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// do nothing now...
			}
		});
		mPullLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (isThreadFree) {
						// Loads the next page once the last visible position passes the count
						// minus 14, e.g. beyond 6 with 20 rows.
						if (mActualLV.getLastVisiblePosition() > mActualLV
								.getCount() - item_per_page * 2) {
							doTask();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				return;
			}
		});
		mActualLV = mPullLV.getRefreshableView();

		back.setOnClickListener(this);
	}

	/**
	 * Moves to the next page before starting the fetch and blocks further loads until
	 * onPostExcute.
	 */
	protected void doTask() {
		pageCount++;
		isThreadFree = false;

		new TaskNet(getActivity(), this).execute();
	}

	private void doRefresh() {
		this.pageCount = 1;
		// Clears mArticleAll in place, which is also the list the current adapter holds, then
		// nulls the adapter so the next result creates a fresh one over the same list.
		mArticleAll.removeAll(mArticleAll);
		if (moreArticles != null) {
			moreArticles.removeAll(moreArticles);
		}
		adapter = null;
		isThreadFree = false;
		new TaskNet(getActivity(), this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_icon_left:
			((SlidingFragmentActivity) getActivity()).toggle();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPreExcute() {
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDoInBackground() {
	}

	@Override
	public void onPostExcute() {
		// Nothing is added to the adapter here; it shows whatever mArticleAll holds, since the
		// adapter and the field share one list.
		if (moreArticles != null) {
			if (adapter == null) {
				adapter = new CateAdapter(mContext,
						R.layout.item_news_lv, mArticleAll);
				mActualLV.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			mPullLV.onRefreshComplete();
		}

		progress.setVisibility(View.INVISIBLE);
		// Reached on every result, so loading is re-enabled even when there was nothing to show.
		isThreadFree = true;
	}

	@Override
	public void onDestroy() {
		// Drops the fragment's hold on its root view.
		if (view != null) {
			view = null;
		}
		super.onDestroy();
	}
}
