/*
 * Runs a paged article search screen. The query typed into the edit box is sent to ApiUtils.search
 * through a TaskNet built with this activity as its IDownloadListener. Its onPreExcute,
 * onDoInBackground and onPostExcute callbacks show progress, fetch one page and display it. A
 * search starts on the keyboard search action, a 1.5 second pause in typing, a delayed key-press
 * handler or a pull from the top. doSearch resets the page and lists, while doSearchMore, fired
 * when scrolling stops near the end, asks for the next page. The static isThreadFree flag is
 * cleared when a fetch starts and set again in onPostExcute, so pulls and load-more are ignored
 * while a fetch runs.
 */
package vn.sysatix.thethao247;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.News;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.category.CateAdapter;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;

public class SearchActivity extends Activity implements IDownloadListener
{
    private Context mContext;
    private PullToRefreshListView mListView;
    /**
     * Last page returned by ApiUtils.search, overwritten on each fetch; it is null after a fetch
     * that returned null, which onPostExcute reports as a data error.
     */
    private ArrayList<News> listResult;
    /**
     * Every page fetched for the current query; onDoInBackground appends to it and doSearch
     * empties it.
     */
    private ArrayList<News> listResultAll;
    /**
     * Page size sent with each request; the scroll listener also uses it, loading more once the
     * last visible row is within twice this value of the end.
     */
    private int item_per_page = 7;
    /**
     * One-based page index: doSearch resets it to 1 and doSearchMore increments it before
     * fetching, so onDoInBackground asks for the intended page.
     */
    private int pageCount = 1;
    /**
     * Null until the first non-empty page of a query arrives; doSearch nulls it so the next result
     * set gets a fresh adapter.
     */
    private CateAdapter mSearchArticleAdapter;
    private LinearLayout llBackground;
    private ProgressBar progress;
    private EditText mEditText;
    private ImageView mImageView;
    private ListView mActualLV;
    /**
     * Static, so shared by every instance, and false until the first fetch has finished; before
     * that, scroll load-more does nothing and a pull only closes its refresh indicator.
     */
    private static boolean isThreadFree;
    private TaskNet mTaskNet;
    /**
     * True between onResume and onPause; onPostExcute shows the fetch error dialog only while it
     * is true.
     */
    private boolean isLive;
    private Animation animShowLV;
    /**
     * Makes onPostExcute play the list entrance animation once per new query; doSearch sets it
     * back to true.
     */
    private boolean isTheFirstRun = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ly_search);
        getWindow().setLayout( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // initUI runs first because initController uses the mListView it looks up.
        initUI();
        initController();
        initModel();
    }
    
    private void initUI()
    {
        mContext = getApplicationContext();
        // init the PullToRefreshListView
        mListView = (PullToRefreshListView) findViewById(R.id.ly_search_listview_result);
        mListView.getLoadingLayoutProxy().setTextTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));
        llBackground = (LinearLayout) findViewById(R.id.ly_search_backgroud);
        progress = (ProgressBar) findViewById(R.id.ly_search_progress);
        mImageView = (ImageView) findViewById(R.id.ly_search_icon_back);
        mImageView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The slide-out transition plays only on devices Utils flags as having enough RAM;
                // otherwise the activity just finishes, as onBackPressed also does.
                if (Utils.isEnoughRam)
                {
                    SearchActivity.this.finish();
                    overridePendingTransition(R.anim.anim_detail_news_in, R.anim.anim_detail_news_fade_out);
                }
                else
                {
                    SearchActivity.this.finish();
                }
                
            }
        });
        mEditText = (EditText) findViewById(R.id.ly_search_edittext);
        mEditText.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(this.getApplicationContext()));
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // force shown keyboard
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
                
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Tapping the field clears it; the empty text then makes every pending pause timer
                // log Canceled instead of searching.
                mEditText.setText("");
                
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Returns true only for the search action, consuming it even when the text is
                // empty; other actions fall through to default handling.
                boolean isSearchKey = false;
                String key = mEditText.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // An empty query shows a warning dialog instead of searching.
                    if (key.equals(""))
                    {
                        AlertDialogUtils.showInfoDialog(SearchActivity.this, getString(R.string.wanning),
                                getString(R.string.edittext_null), false, null);
                    }
                    else
                    {
                        doSearch();
                    }
                    isSearchKey = true;
                }
                return isSearchKey;
            }
        });
        mEditText.setOnKeyListener(new View.OnKeyListener()
        {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Every key press other than space and delete with non-empty text schedules a
                // separate search 3 seconds later, and none of them is cancelled.
                if (keyCode != KeyEvent.KEYCODE_SPACE
                        && keyCode != KeyEvent.KEYCODE_DEL)
                {
                    if (!mEditText.getText().toString().equals(""))
                    {
                        Handler h = new Handler();
                        h.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                doSearch();
                            }
                        }, 3000);
                    }
                }
                // Returning false lets the key still reach the EditText.
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher()
        {
            // Time of the latest beforeTextChanged call; each timer compares against this value
            // when it fires, not when it was scheduled.
            long start;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int startIndex, int count, int after)
            {
                start = System.currentTimeMillis();
            }
            
            @Override
            public void afterTextChanged(final Editable editable)
            {
                // A new Timer thread is made per change and ends after its one run. Runs that are
                // stale only log "Canceled".
                final Timer t = new Timer();
                TimerTask tt = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // Cancelling the Timer once its single task is running lets its thread
                        // end.
                        t.cancel();
                        final long end = System.currentTimeMillis();
                        // search only once typing has paused for 1.5 seconds
                        if (((start + 1500) <= end) && editable.length() > 0)
                        {
                            // doSearch touches views and the adapter, so it is posted from the
                            // Timer thread to the UI thread.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Log.d("<tag>", "typing finished!!!");
                                    doSearch();
                                }
                            });
                        }
                        else
                        {
                            Log.d("<tag>", "Canceled");
                        }
                    }
                };
                // Example: a key at 0 ms sets start to 0 and schedules a run at 1500 ms. A second
                // key at 1000 ms moves start to 1000, so the first run sees 1000 + 1500 > 1500 and
                // logs Canceled. The second run, at 2500 ms, passes and searches.
                t.schedule(tt, 1500);
            }
        });
    }
    
    private void initController()
    {
        // The last-updated label is refreshed on every pull event; lastUpdate stays empty until a
        // pull from the top has started a search.
        mListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>()
        {
            String lastUpdate = "";
            
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction)
            {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        new StringBuilder(getString(R.string.last_update)).append(" ").append(lastUpdate).toString());
                if (state == PullToRefreshBase.State.REFRESHING)
                {
                    if (direction == PullToRefreshBase.Mode.PULL_FROM_START)
                    {
                        // A pull from the top reruns the current query from page 1 only when no
                        // fetch is running; otherwise the indicator is closed at once so it
                        // doesn't keep spinning.
                        if (isThreadFree)
                        {
                            doSearch();
                            lastUpdate = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME);
                        }
                        else
                        {
                            mListView.onRefreshComplete();
                        }
                    }
                    else if (direction == PullToRefreshBase.Mode.PULL_FROM_END)
                    {
                        // Pulls from the end load nothing here; paging is done by the scroll
                        // listener.
                        mListView.onRefreshComplete();
                    }
                    
                }
            }
        });
        // Refreshing is driven by the pull event listener above, so this listener has no work.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
            }
        });
        
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    // load more when the end of the list is near
                    if (isThreadFree)
                    {
                        // Example: with 21 rows and 7 per page, any last visible position above 7
                        // (21 - 14) loads the next page.
                        if (mActualLV.getLastVisiblePosition() > mActualLV.getCount() - (item_per_page * 2))
                        {
                            doSearchMore();
                        }
                    }
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
        // Assigned after the listeners are set; the scroll listener only reads it when a scroll
        // ends, which happens after onCreate.
        mActualLV = mListView.getRefreshableView();
    }
    
    private void initModel()
    {
        // Created before any search can run, since doSearch and onDoInBackground use it without
        // null checks.
        listResultAll = new ArrayList<News>();
    }
    
    protected void doSearchMore()
    {
        // Incremented before the fetch so onDoInBackground requests the next page; clearing
        // isThreadFree blocks further load-more and pulls until onPostExcute.
        pageCount++;
        isThreadFree = false;
        mTaskNet = new TaskNet(this, this);
        mTaskNet.execute();
    }
    
    private void doSearch()
    {
        pageCount = 1;
        // removeAll with the list itself empties it in place.
        listResultAll.removeAll(listResultAll);
        if (listResult != null)
        {
            listResult.removeAll(listResult);
        }
        // Dropping the adapter makes onPostExcute build a new one from the first page instead of
        // appending to the old results.
        mSearchArticleAdapter = null;
        isThreadFree = false;
        isTheFirstRun = true;
        mTaskNet = new TaskNet(this, this);
        mTaskNet.execute();
    }
    
    @Override
    protected void onPause()
    {
        isLive = false;
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        isLive = true;
        // Without a loaded category in the DataTheThao247 singleton the screen closes at once, and
        // isLive stays false so no fetch error dialog is shown.
        if (DataTheThao247.getInstance().getCategory() == null)
        {
            finish();
            isLive = false;
        }
        super.onResume();
    }
    
    @Override
    public void onPreExcute()
    {
        // The progress bar takes the back icon's place while a fetch runs; onPostExcute swaps them
        // back.
        progress.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.INVISIBLE);
    }
    
    @SuppressWarnings("static-access")
    @Override
    public void onDoInBackground()
    {
        // The query is read at fetch time, so a load-more uses whatever text the field holds then.
        String key = mEditText.getText().toString();
        this.listResult = ApiUtils.search(key, pageCount, item_per_page);
        if (listResult != null)
        {
            listResultAll.addAll(listResult);
        }
    }
    
    @Override
    public void onPostExcute()
    {
        // Three outcomes: null means the fetch failed, an empty first page means nothing matched,
        // and anything else is displayed.
        if (listResult != null)
        {
            // An empty later page only means the results have all been shown.
            if (listResult.size() == 0 && pageCount == 1)
            {
                AlertDialogUtils.showInfoDialog(this, getString(R.string.info), getString(R.string.no_result), false,
                        null);
            }
            else
            {
                ArrayList<News> temp = listResult;
                // The first non-empty page becomes the adapter's initial data; later pages are
                // added one article at a time.
                if (mSearchArticleAdapter == null)
                {
                    mSearchArticleAdapter = new CateAdapter(this, R.drawable.loading_animation, temp);
                    mActualLV.setAdapter(mSearchArticleAdapter);
                }
                else
                {
                    for (News article : temp)
                        mSearchArticleAdapter.add(article);
                }
                if (isTheFirstRun)
                {
                    isTheFirstRun = false;
                    animShowLV = AnimationUtils.loadAnimation(mContext, R.anim.anim_show_down_lv);
                    mActualLV.startAnimation(animShowLV);
                }
                mSearchArticleAdapter.notifyDataSetChanged();
                llBackground.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (isLive)
            {
                AlertDialogUtils.showInfoDialog(this, getString(R.string.info), getString(R.string.get_data_error), false,
                        null);
            }
        }
        // These steps run for every outcome, so the refresh indicator, keyboard, spinner, back
        // icon and isThreadFree are restored after each fetch.
        mListView.onRefreshComplete();
        hideSoftKeyboard(this);
        progress.setVisibility(View.INVISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        isThreadFree = true;
    }
    
    public void hideSoftKeyboard(Activity activity)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the view that currently has focus.
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
    
    @Override
    public void onBackPressed()
    {
        if (Utils.isEnoughRam)
        {
            this.finish();
            overridePendingTransition(R.anim.anim_detail_news_in, R.anim.anim_detail_news_fade_out);
        }
        else
        {
            this.finish();
        }
    }
    
    @Override
    protected void onStart()
    {
        // Google Analytics and Flurry sessions are opened here and closed in onStop, covering the
        // time the screen is visible.
        EasyTracker.getInstance().activityStart(this);
        
        super.onStart();
        // The Flurry key comes from the flurry_id string resource.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_id));
    }
    
    @Override
    protected void onStop()
    {
        EasyTracker.getInstance().activityStop(this);
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
}
