/*
 * Shows the striking-news list in a pull-to-refresh ListView and pages in more articles as the
 * user nears the end. Each fetch is a new TaskNet with this activity as its listener. onPreExcute
 * shows the spinner, onDoInBackground pulls a batch into moreArticles and merges it into
 * mArticleAll, and onPostExcute puts the batch on the adapter or retries. The static isThreadFree
 * flag is cleared when a fetch starts and set again by a finished result, and the scroll and pull
 * handlers start nothing while it is false.
 */
package vn.sysatix.thethao247.hotnews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.listener.IOnDialogClickListener;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.News;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.category.CateAdapter;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuRightActivity;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;

public class HotNewsActivity extends Activity implements View.OnClickListener,
		IDownloadListener {
	/**
	 * Used only in the scroll threshold, where twice its value is how close to the end the last
	 * visible row must be.
	 */
	private int item_per_page = 7;
	/**
	 * pageCount decides how many articles the next fetch asks for; tryCount counts consecutive
	 * failed results.
	 */
	private int pageCount = 1, tryCount = 0;
	private TextView header;
	private Animation animShowLV;
	private ImageView groupNews, back;
	private ProgressBar progress;
	private PullToRefreshListView mPullLV;
	private ListView mActualLV;
	private CateAdapter adapter;
	private Context mContext;
	/**
	 * Static, so shared by every instance of this activity; it is false when the class loads, so
	 * scroll and pull stay idle until a first result arrives.
	 */
	private static boolean isThreadFree;

	private TaskNet mTaskNet;

	private ArrayList<News> mArticleAll;
	private ArrayList<News> moreArticles;
	/**
	 * Limits the list-reveal animation to the first successful result; a refresh does not reset
	 * it.
	 */
	private boolean isTheFirstRun = true;

	public static HotNewsActivity newInstance() {
		return new HotNewsActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_cate_page);
		initUI();
		initModel();
		initController();
	}

	private void initModel() {
		mArticleAll = new ArrayList<News>();

		mTaskNet = new TaskNet(mContext, this);
		mTaskNet.execute();
	}

	private void initUI() {
		mContext = getApplicationContext();

		mPullLV = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		mPullLV.getLoadingLayoutProxy().setTextTypeface(
				TypeFaceProvider.getTypeFaceUTMAvo(mContext));
		back = (ImageView) findViewById(R.id.actionbar_icon_left);
		back.setImageResource(R.drawable.ic_back_hover);
		((TextView) findViewById(R.id.actionbar_icon_left_label)).setText(R.string.ly_label_back);
		header = (TextView) findViewById(R.id.actionbar_title);
		header.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));
		header.setText(getString(R.string.frag_homepage_striking_news));
		groupNews = (ImageView) findViewById(R.id.actionbar_icon_right);
		progress = (ProgressBar) findViewById(R.id.frag_cate_page_progress);
		animShowLV = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_show_down_lv);
	}

	private void initController() {
		mPullLV.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			// During a pull the label shows the time of the previous refresh, because lastUpdate
			// only advances after a refresh has started.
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
						if (isThreadFree) {
							doRefresh();

							lastUpdate = DateUtils.formatDateTime(mContext,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME);
						}
					} else if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
						// Pulling from the end loads nothing, because paging happens through the
						// scroll listener, so the footer is closed at once.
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
						// E.g. with 30 rows and item_per_page 7, a load starts once the last
						// visible position passes 16, i.e. within 14 rows of the end.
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
		groupNews.setOnClickListener(this);
	}

	/**
	 * Advances the page before fetching, so the background step asks for pageCount * 10 articles,
	 * e.g. 20 on the first scroll load.
	 */
	protected void doTask() {
		pageCount++;
		isThreadFree = false;

		mTaskNet = new TaskNet(mContext, this);
		mTaskNet.execute();
	}

	/**
	 * Repeats the fetch for the same pageCount, unlike doTask.
	 */
	private void tryAgain() {
		isThreadFree = false;
		mTaskNet = new TaskNet(mContext, this);
		mTaskNet.execute();
	}

	private void doRefresh() {
		this.pageCount = 1;
		// The lists are cleared in place and adapter is set to null, so the next result builds a
		// new adapter over its batch.
		mArticleAll.removeAll(mArticleAll);
		if (moreArticles != null) {
			moreArticles.removeAll(moreArticles);
		}
		adapter = null;
		isThreadFree = false;
		mTaskNet = new TaskNet(this, this);
		mTaskNet.execute();
	}

	/**
	 * Walks all from its last item backwards and drops each one found in more, so a batch that
	 * repeats shown articles, shifted or not, adds only the new ones. What is left in more is then
	 * appended to all.
	 */
	private void removeDuplicate(ArrayList<News> all, ArrayList<News> more) {
		Collections.reverse(all);
		for (News article : all) {
			if (more.contains(article)) {
				more.remove(article);
			}
		}
		// The second reverse restores all to its original order before the remaining new articles
		// are appended; contains and remove match by News.equals.
		Collections.reverse(all);
		all.addAll(more);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_icon_left:
			if (Utils.isEnoughRam) {
				finish();
				overridePendingTransition(R.anim.anim_detail_news_in,
						R.anim.anim_detail_news_fade_out);
			} else {
				finish();
			}
			break;
		case R.id.actionbar_icon_right:
			Intent groupIntent = new Intent(
					mContext,
					SlidingMenuRightActivity.class);

			// Needed because mContext is the application context, and starting an activity from a
			// non-Activity context requires a new task.
			groupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (Utils.isEnoughRam) {
				mContext.startActivity(groupIntent);
				if (mContext != null) {
					overridePendingTransition(
							R.anim.anim_detail_news_out,
							R.anim.anim_detail_news_fade_out);
				}
			} else {
				mContext.startActivity(groupIntent);
			}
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
		// The daily list takes only a size, so page n asks for the first n * 10 articles and
		// removeDuplicate keeps the ones not shown yet.
		moreArticles = ApiUtils.getListNewsDailyToNews(pageCount * 10);

		if (moreArticles != null){
			removeDuplicate(mArticleAll, moreArticles);
		}
	}

	@Override
	public void onPostExcute() {
		// A failed result starts a retry and bumps tryCount. Three failures leave tryCount at 1,
		// 2, then 3, and the fourth result goes to the lost-connection dialog whatever it holds.
		if (tryCount < 3) {
			// A result counts as good only if the device is online and the background step
			// produced a batch.
			if (Utils.isOnline(mContext) && moreArticles != null) {
				ArrayList<News> temp = moreArticles;

				if (adapter == null) {
					// The adapter gets the batch itself, not mArticleAll, which removeDuplicate
					// changes on the background thread.
					adapter = new CateAdapter(mContext, -10, temp, this);
					mActualLV.setAdapter(adapter);
				} else {
					for (News article : temp) {
						adapter.add(article);
					}
				}
				if (isTheFirstRun) {
					isTheFirstRun = false;
					mActualLV.startAnimation(animShowLV);
				}
				adapter.notifyDataSetChanged();
				mPullLV.onRefreshComplete();
				// A success clears the failure count, so later loads get three retries again.
				tryCount = 0;
			} else {
				tryAgain();
				tryCount++;
				// Returns before hiding the spinner, so it stays visible through the retry.
				return;
			}
		} else {
			tryCount = 0;
			mPullLV.onRefreshComplete();

			AlertDialogUtils.showLostConnectionDialog(this,
					getString(R.string.info),
					getString(R.string.lost_internet), false, false,
					new IOnDialogClickListener() {

						@Override
						public void onClickOk() {
							// OK runs doTask, which moves on to the next pageCount; Cancel leaves
							// the list as it is, with loading re-enabled.
							doTask();
						}

						@Override
						public void onClickCancel() {
						}

						@Override
						public void onClickOtherTask() {
						}
					});
		}

		progress.setVisibility(View.INVISIBLE);

		// A retry returns above and keeps the flag false until its own result.
		isThreadFree = true;
	}

	@Override
	public void onBackPressed() {
		if (Utils.isEnoughRam) {
			finish();
			overridePendingTransition(R.anim.anim_detail_news_in,
					R.anim.anim_detail_news_fade_out);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending fetch so it is not left running after the activity goes away, and
		// drops the reference.
		if (mTaskNet != null) {
			mTaskNet.cancel(true);
			mTaskNet = null;
		}
		super.onDestroy();
	}

}
