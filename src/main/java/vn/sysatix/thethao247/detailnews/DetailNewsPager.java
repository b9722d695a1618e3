/*
 * Shows a swipeable set of news articles in a pager, with a drop-down menu for bookmarking, font
 * size, offline download and sharing by email or Facebook, and a banner ad strip. onCreate calls
 * initData, findView, initUI, findAnimation and requestAds in that order: initData builds
 * mListNews, the typeface and the font sizes, findView reads the typeface and fills the view
 * fields, and initUI then writes to tvCategory and builds the popups. mNews and mCurrentPosition
 * follow the page showing, and every menu action works on mNews. Facebook sharing goes through
 * pendingAction, which is kept across state saves and run by handlePendingAction once a session
 * can publish.
 */
package vn.sysatix.thethao247.detailnews;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import vn.sysatix.constants.IBroadcastConstants;
import vn.sysatix.constants.IKeyConstants;
import vn.sysatix.constants.IWebviewConstants;
import vn.sysatix.facebook.IFacebookConstants;
import vn.sysatix.facebook.PendingAction;
import vn.sysatix.listener.IOnDialogClickListener;
import vn.sysatix.manager.PathManager;
import vn.sysatix.net.ListExcuteThread;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.Category;
import vn.sysatix.object.News;
import vn.sysatix.object.NewsDaily;
import vn.sysatix.object.NewsDetails;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.MainActivity;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.bookmark.BookmarkManager;
import vn.sysatix.thethao247.bookmark.IBookmarkConstants;
import vn.sysatix.thethao247.config.ConfigManager;
import vn.sysatix.thethao247.download.DownloadManager;
import vn.sysatix.thethao247.download.ServiceDownload;
import vn.sysatix.thethao247.pager.CustomViewPager;
import vn.sysatix.thethao247.pager.UnderlinePageIndicator;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.SharedPreferencesUtils;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class DetailNewsPager extends FragmentActivity implements IBroadcastConstants,
		View.OnClickListener, IWebviewConstants, IKeyConstants, IBookmarkConstants, IFacebookConstants {
	/**
	 * Article on the page currently showing; onPageSelected and changeData replace it, and
	 * bookmark, download and share all read it.
	 */
	private News mNews;
	private ArrayList<News> mListNews;
	private ImageView btnMenu;
	/**
	 * Index of the first page to show, from the "ArticlePos" extra (default 0); it must be a valid
	 * index into mListNews.
	 */
	private int mArticlePos;
	private TextView tvCategory;
	private Intent currentIntent;
	/**
	 * True between onResume and onPause; the first-time feed post and the bookmark dialog's
	 * delayed dismiss both do nothing while it is false.
	 */
	private boolean isLive;
	private CustomViewPager pager;
	private DetailNewsPagerAdapter pageAdapter;
	private boolean isDownloaded;
	private LinearLayout llMenu;
	private Typeface font;

	private Dialog popupFont;
	TextView btnFontMedium;
	ImageView imgMedium, imgSmall, imgLarge;
	TextView btnFontSmall;
	TextView btnFontLarge;
	private int font_size_small;
	private int font_size_medium;
	private int font_size_large;
	private WebView adsNetlink;
	private AdView myAdView;
	/**
	 * Set in onCreate; countTime measures from it and then moves it forward.
	 */
	private long startTime;
	protected int mCurrentPosition;
	private UnderlinePageIndicator indicator;
	private Dialog popupShare;
	private RelativeLayout rlAds;
	private LinearLayout llConnectFail;

	/**
	 * Slide-up animation for a suggestion panel; its listener records progress in suggestState.
	 */
	private TranslateAnimation animationShowSugget;
	private TranslateAnimation animationGoneSuggest;
	/**
	 * suggestState takes one of these four values, set only by the two animation listeners in
	 * findAnimation.
	 */
	private final int STATE_START_SHOW=1;
	private final int STATE_END_GONE=2;
	/**
	 * END_GONE, START_SHOW, END_SHOW, START_GONE.
	 */
	protected int suggestState;
	private final int STATE_START_GONE=3;
	private final int STATE_END_SHOW=4;
	private Handler mHandler;

	private final String TAG = "DetailNewsPager";

	private boolean isViewOffline;
	/**
	 * Placeholder size; initFontSize replaces it with the stored or medium size before the adapter
	 * is built.
	 */
	private int fontSize = 17;

	// Facebook
	private final String PERMISSION = "publish_actions";
	/**
	 * Bundle key under which pendingAction's enum name is saved, so onCreate can restore it with
	 * valueOf.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "vn.sysatix.tinmoi:PendingAction";
	/**
	 * Facebook action waiting for a session or permission; handlePendingAction resets it to NONE
	 * before running it.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	/**
	 * True when the native share dialog can be shown; it also serves as allowNoSession for
	 * performPublish, because that dialog needs no session.
	 */
	private boolean canPresentShareDialog;
	private UiLifecycleHelper uiHelper;
	/**
	 * Session changes reach this through uiHelper and are forwarded to onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	/**
	 * Cancelled and cleared in onDestroy when set.
	 */
	private TaskNet mTaskNet;
	private Context mContext;

	/**
	 * Receives results of the native share dialog through uiHelper.onActivityResult; on success it
	 * shows a toast and then tries the one-time app post.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall,
				Exception error, Bundle data) {
			Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall,
				Bundle data) {
			Toast.makeText(DetailNewsPager.this,
					getString(R.string.post_fb_status_success),
					Toast.LENGTH_SHORT).show();

			// post leng tuong facebook lan dau
			publishFirstTimeLoginFacebook();
		}
	};

	/**
	 * A waiting action is dropped with a message when login or the permission request was
	 * cancelled or refused; when the token is updated, as after new publish permissions are
	 * granted, the waiting action runs.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (pendingAction != PendingAction.NONE
				&& (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(this).setTitle(R.string.info)
					.setMessage(R.string.permission_not_granted)
					.setPositiveButton(R.string.ok, null).show();
			pendingAction = PendingAction.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			handlePendingAction();
		}
	}

	/**
	 * Three outcomes: a session with publish permission runs the action at once; an open session
	 * without it requests the permission and leaves the action pending until onSessionStateChange
	 * sees OPENED_TOKEN_UPDATED; with no session, or one not open, the action runs only when
	 * allowNoSession is true, otherwise nothing happens.
	 */
	private void performPublish(PendingAction action, boolean allowNoSession) {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Stored before any request so the permission callback can find the action later.
			pendingAction = action;
			if (hasPublishPermission()) {
				// We can do the action right away.
				handlePendingAction();
				return;
			} else if (session.isOpened()) {
				// We need to get new permissions, then complete the action when
				// we get called back.
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						this, PERMISSION));
				return;
			}
		}

		if (allowNoSession) {
			pendingAction = action;
			handlePendingAction();
		}
	}

	/**
	 * Posts the app to the user's feed only once per install: the preference flag is written only
	 * after a successful post, so a failed post is tried again on the next successful share.
	 */
	private void publishFirstTimeLoginFacebook() {
		boolean isPost = SharedPreferencesUtils.getBooleanSetting(this,
				"key_post_facebook_first_time", false);
		Log.d(TAG, "----------------> is post =" + isPost);
		if (isPost) {
			return;
		}
		// Opening with the login UI allowed; the post is attempted only when the callback sees an
		// open session.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				if (session.isOpened()) {
					publishToFeedInBackground();
				}
			}
		});
	}

	/**
	 * Does nothing once the activity is paused, so no request starts from a screen that has gone
	 * to the background.
	 */
	private void publishToFeedInBackground() {
		if (!isLive) {
			return;
		}
		final Bundle postParameter = new Bundle();
		postParameter.putString("name", getString(R.string.app_name));
		postParameter.putString("link",
				"https://play.google.com/store/apps/details?id=vn.sysatix.thethao247");
		postParameter.putString("caption", getString(R.string.app_name));
		postParameter.putString("message",
				getString(R.string.share_facebook_message_fisrt_time));

		// The request is built and started on the UI thread; its callback stores the flag only
		// when the response carries no error, and any exception there is ignored.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// post in ui thread

				Request request = new Request(Session.getActiveSession(),
						"me/feed", postParameter, HttpMethod.POST,
						new Request.Callback() {
							@Override
							public void onCompleted(Response response) {
								// callback
								try {
									FacebookRequestError err = response
											.getError();
									if (err == null) {
										SharedPreferencesUtils
												.saveBooleanSetting(
														DetailNewsPager.this,
														"key_post_facebook_first_time",
														true);
									}
								} catch (Exception e) {

								}
							}
						});
				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}
		});
	}

	/**
	 * Copies and clears pendingAction before dispatching so the action itself can set it again;
	 * only POST_STATUS_UPDATE does anything.
	 */
	private void handlePendingAction() {
		PendingAction previouslyPendingAction = pendingAction;
		// These actions may re-set pendingAction if they are still pending, but
		// we assume they
		// will succeed.
		pendingAction = PendingAction.NONE;

		switch (previouslyPendingAction) {
		case POST_STATUS_UPDATE:
			postStatusUpdate();
			break;
		default:
			break;
		}
	}

	private FacebookDialog.ShareDialogBuilder createShareDialogBuilder(
			String title, String description, String picture, String link) {
		FacebookDialog.ShareDialogBuilder mShareDialogBuilder = new FacebookDialog.ShareDialogBuilder(
				this);
		mShareDialogBuilder.setName(title);
		mShareDialogBuilder.setDescription(description);
		mShareDialogBuilder.setPicture(picture);
		mShareDialogBuilder.setLink(link);
		return mShareDialogBuilder;
	}

	/**
	 * Uses mNews as it is at call time. With the native dialog, the call is tracked by uiHelper so
	 * its result comes back through onActivityResult to dialogCallback. Otherwise it posts the
	 * article fields to me/feed with the active session and leaves pendingAction at
	 * POST_STATUS_UPDATE, so a later OPENED_TOKEN_UPDATED change runs this again.
	 */
	private void postStatusUpdate() {
		final String description = mNews.getIntroText();
		final String link = mNews.getLink();
		final String title = mNews.getTitle();
		final String picture = mNews.getImage();

		if (canPresentShareDialog) {
			FacebookDialog shareDialog = createShareDialogBuilder(title,
					description, picture, link).build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			pendingAction = PendingAction.POST_STATUS_UPDATE;

			Bundle parameters = new Bundle();
			parameters.putString("name", title);
			parameters.putString("description", description);
			parameters.putString("picture", picture);
			parameters.putString("link", link);

			Request request = new Request(Session.getActiveSession(),
					"me/feed", parameters, HttpMethod.POST,
					new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							FacebookRequestError error = response.getError();
							if (error == null) {
								Toast.makeText(DetailNewsPager.this,
										getString(R.string.post_fb_status_success),
										Toast.LENGTH_SHORT).show();
							}

						}
					});

			request.executeAsync();
		}

	}

	/**
	 * True only when an active session exists and its granted permissions include
	 * "publish_actions".
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null
				&& session.getPermissions().contains(PERMISSION);
	}

	/**
	 * uiHelper is created and fed the saved state before anything else so session callbacks and
	 * pending dialog calls are restored; pendingAction is restored by name from the same bundle.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			String name = savedInstanceState
					.getString(PENDING_ACTION_BUNDLE_KEY);
			if (name != null) {
				pendingAction = PendingAction.valueOf(name);
			}
		}

		canPresentShareDialog = FacebookDialog.canPresentShareDialog(this,
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG);

		initData();
		findView();
		initUI();
		findAnimation();
		requestAds();
		// Starts the interval that countTime measures.
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the enum name is saved; onCreate turns it back with PendingAction.valueOf.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	/**
	 * Three launch modes. A daily item, or a featured id alone, becomes a one-element list;
	 * otherwise the whole list is taken from the "ArticleList" extra. In the featured mode the
	 * News holds only an id, so its title, intro, image and category are null until updateData
	 * fills them in from the loaded details.
	 */
	private void initData() {
		// getExtras() must be non-null here: an intent with no extras at all makes the ArticlePos
		// read throw.
		mContext = getBaseContext();
		currentIntent = getIntent();
		font = TypeFaceProvider.getTypeFaceUTMAvo(mContext);
		mArticlePos = currentIntent.getExtras()
				.getInt("ArticlePos", 0);
		
		boolean isNewsDaily = currentIntent.getBooleanExtra("is_news_daily", false);
		boolean isNewsFeatured = currentIntent.getBooleanExtra("is_news_featured", false);

		mListNews = new ArrayList<News>();
		if (isNewsDaily) {
			// A daily item is copied field by field into a News so the pager works on one list
			// type.
			NewsDaily newsDaily = (NewsDaily) currentIntent.getSerializableExtra("news_daily");
			Log.d(TAG, "----> NewsDaily, get news ID = "+newsDaily.getId());
			mListNews.add(new News(newsDaily.getId(), newsDaily.getTitle(), newsDaily.getIntroText(),
					newsDaily.getImage(), newsDaily.getCategoryId(), newsDaily.isVideo(), newsDaily.getCategoryName(), newsDaily.getType()));
		} else if (isNewsFeatured) {
			Log.d(TAG, "----> NewsFeatured, get news ID = "+currentIntent.getStringExtra("new_id"));
			mListNews.add(new News(currentIntent.getStringExtra("new_id"), null, null, null, null, null, null, null));
		} else {
			mListNews = (ArrayList<News>) currentIntent
					.getSerializableExtra("ArticleList");
		}
		
		// The resource array must hold at least three sizes, taken in the order small, medium,
		// large.
		int[] fonts = getResources().getIntArray(R.array.font_size_webview);
		font_size_small = fonts[0];
		font_size_medium = fonts[1];
		font_size_large = fonts[2];

		mHandler = new Handler();
		isViewOffline = DataTheThao247.getInstance().isViewOffline();
		isDownloaded = currentIntent.getBooleanExtra("isDownloaded",
				false);
	}

	/**
	 * createPopupFont must run before initFontSize, because resetFontBtns writes to the popup's
	 * buttons and check marks. Two pages on each side are kept alive by the offscreen limit. The
	 * page listener is set on the indicator, which is bound to the pager, and it keeps mNews, the
	 * category label and the shared current article id in step with the page.
	 */
	private void initUI() {
		createPopupFont();
		initFontSize();
		pager = (CustomViewPager) findViewById(R.id.pager_news);
		pageAdapter = new DetailNewsPagerAdapter(
				getSupportFragmentManager(), mListNews,fontSize);
		pager.setAdapter(pageAdapter);
		pager.setCurrentItem(mArticlePos);
		pager.setOffscreenPageLimit(2);

		indicator = (UnderlinePageIndicator) findViewById(R.id.detailnews_indicator);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(mArticlePos);
		// Read before the list check below, so an empty or null list fails here.
		mNews = mListNews.get(mArticlePos);
		mCurrentPosition = mArticlePos;
		tvCategory.setText(mNews.getCategoryTitle());

		// The current article id is the one shown at mArticlePos.
		if (mListNews != null && mListNews.size() > 0) {
			News mCurrentReadArticle = mListNews.get(mArticlePos);
			DataTheThao247.getInstance().setCurrentArticleId(
					mCurrentReadArticle.getId());
		}

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				mCurrentPosition = pos;
				mNews = mListNews.get(pos);
				tvCategory.setText(mNews.getCategoryTitle());
				if (mListNews != null) {
					News mCurrentReadArticle = mListNews.get(mCurrentPosition);
					DataTheThao247.getInstance().setCurrentArticleId(
							mCurrentReadArticle.getId());
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		createPopupShare();

	}

	/**
	 * Returns the time since the previous mark and moves the mark: with startTime 1000 and
	 * currentTime 4000 it returns 3000 and startTime becomes 4000.
	 */
	private long countTime(long currentTime) {
		long delta = currentTime - startTime;
		startTime = currentTime;
		return delta;
	}

	/**
	 * Hides the open menu on any touch-down outside both the menu and the menu button. The button
	 * is excluded because its own click toggles the menu; hiding here first would make that toggle
	 * show it again. Example: menu at (500,100) sized 200x300; a touch at (450,150) is outside it
	 * and, unless on the button, closes the menu. The event is always passed on, so the touched
	 * view still gets it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			final int[] locaiton = new int[2];
			final int[] locationBtnMenu = new int[2];
			llMenu.getLocationOnScreen(locaiton);
			btnMenu.getLocationOnScreen(locationBtnMenu);
			if (llMenu.getVisibility() == View.VISIBLE) {
				float x = ev.getX();
				float y = ev.getY();
				int left = locaiton[0];
				int right = locaiton[0] + llMenu.getWidth();
				int top = locaiton[1];
				int bottom = locaiton[1] + llMenu.getHeight();

				if (x < left || x > right || y < top || y > bottom) {
					int leftMenu = locationBtnMenu[0];
					int rightMenu = locationBtnMenu[0] + btnMenu.getWidth();
					int topMenu = locationBtnMenu[1];
					int bottomMenu = locationBtnMenu[1] + btnMenu.getHeight();
					if (x < leftMenu || x > rightMenu || y < topMenu
							|| y > bottomMenu) {
						llMenu.setVisibility(View.GONE);
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);

	}

	/**
	 * Sets the layout and keeps the views other methods use; the connection-failure panel starts
	 * hidden, and every menu item, the back button and the retry button go to onClick.
	 */
	private void findView() {
		setContentView(R.layout.ly_detail_news_pager);
		LinearLayout menuBookmark = (LinearLayout) findViewById(R.id.menu_bookmark);
		LinearLayout menuFont = (LinearLayout) findViewById(R.id.menu_font);
		LinearLayout menuDownload = (LinearLayout) findViewById(R.id.menu_download);
		LinearLayout menuShare = (LinearLayout) findViewById(R.id.menu_share);
		llMenu = (LinearLayout) findViewById(R.id.ll_menu);
		
		TextView txt_bookmark= (TextView) findViewById(R.id.txt_bookmark);
		TextView txt_font= (TextView) findViewById(R.id.txt_font);
		TextView txt_down= (TextView) findViewById(R.id.txt_download);
		TextView txt_share= (TextView) findViewById(R.id.txt_share);
		
		
		txt_bookmark.setTypeface(font );
		txt_font.setTypeface(font );
		txt_down.setTypeface(font );
		txt_share.setTypeface(font );
		adsNetlink = (WebView) findViewById(R.id.webview_ads_netlink);

		btnMenu = (ImageView) findViewById(R.id.detail_news_btn_menu);
		btnMenu.setOnClickListener(this);

		menuBookmark.setOnClickListener(this);
		menuFont.setOnClickListener(this);
		menuDownload.setOnClickListener(this);
		menuShare.setOnClickListener(this);

		tvCategory = (TextView) findViewById(R.id.ly_detail_news_tv_category);
		tvCategory.setTypeface(font);
		ImageView btnBack = (ImageView) findViewById(R.id.frag_detail_news_btn_back);
		btnBack.setOnClickListener(this);

		llConnectFail = (LinearLayout) findViewById(R.id.frag_detail_ll_connect_fail);
		llConnectFail.setVisibility(View.GONE);
		Button btnTryAgain = (Button) findViewById(R.id.frag_detail_btn_try_again);
		btnTryAgain.setOnClickListener(this);

		rlAds = (RelativeLayout) findViewById(R.id.ly_detail_news_rl_ads);
	}

	/**
	 * The show animation slides the panel from one own height below into place and the gone
	 * animation slides it down by its own height, each over 500 ms.
	 */
	private void findAnimation() {
		animationShowSugget = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animationGoneSuggest = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animationGoneSuggest.setDuration(500);
		animationShowSugget.setDuration(500);
		animationShowSugget.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				suggestState=STATE_START_SHOW;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				suggestState=STATE_END_SHOW;
			}
		});

		animationGoneSuggest.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				suggestState=STATE_START_GONE;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				suggestState=STATE_END_GONE;
			}
		});
	}

	/**
	 * Offline, the ad strip is hidden. Online, a config whose custom ad field contains "yes" loads
	 * its URL into the web view; otherwise any previous AdView is destroyed and a new smart banner
	 * replaces all children of the strip, so repeated calls never stack banners.
	 */
	private void requestAds() {
		if(!Utils.isOnline(this)){
			rlAds.setVisibility(View.GONE);
		}else{
			if (ConfigManager.getInstance().getNewConfig() != null
					&& ConfigManager.getInstance().getNewConfig()
					.getCustomAd().contains("yes")) {
			
				adsNetlink.loadUrl(ConfigManager.getInstance().getNewConfig()
						.getCustomAdUrl());
			} else {
				if (myAdView != null) {
					myAdView.destroy();
				}
				rlAds.removeAllViews();
				myAdView = new AdView(this, AdSize.SMART_BANNER,
						getString(R.string.admob_id));
				rlAds.addView(myAdView);
				AdRequest mAdRequest = new AdRequest();
				myAdView.loadAd(mAdRequest);
			}
			rlAds.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * uiHelper goes first so share dialog results reach dialogCallback; the active session then
	 * completes login or permission flows, and it must be non-null here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Both orientations reload the ad so the smart banner is sized for the new width.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			requestAds();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			requestAds();
		}
	}

	/**
	 * The banner is detached and destroyed before the activity goes; the shared thread list's
	 * onDestroy is called on every destroy of this screen.
	 */
	@Override
	protected void onDestroy() {
		if (rlAds != null) {
			rlAds.removeAllViews();
		}
		if (myAdView!=null) {
			myAdView.destroy();
			myAdView=null;
		}
		if (mTaskNet != null) {
			mTaskNet.cancel(true);
			mTaskNet = null;
		}
		ListExcuteThread.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		isLive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Without the shared category list the screen cannot work, so it returns to MainActivity,
		// clearing the activities above it, and finishes; super.onResume still runs, as the
		// framework requires.
		isLive = true;
		ArrayList<Category> fullCates = DataTheThao247.getInstance()
				.getCategory();
		if (fullCates == null) {
			Intent result = new Intent(DetailNewsPager.this,
					MainActivity.class);
			result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(result);
			finish();
		}
		super.onResume();
	}

	@Override
	public void onLowMemory() {
		long maxMemory = Runtime.getRuntime().maxMemory();
		long totalMemory = Runtime.getRuntime().totalMemory();
		long freeMemory = Runtime.getRuntime().freeMemory();
		Log.e(TAG, "------------------> on low memory = "+maxMemory+" - "+totalMemory+" - "+freeMemory);
		super.onLowMemory();
	}

	/**
	 * Every menu item hides the menu first. Bookmark: an article already saved shows the
	 * "contains" message; otherwise any save result other than BOOKMAR_SUCCESS shows the failure
	 * message. Download: an article already downloaded only shows an info dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_detail_news_btn_back:
			// The slide-out transition is used only when Utils.isEnoughRam is set; otherwise the
			// screen just finishes.
			if (Utils.isEnoughRam) {
				finish();
				overridePendingTransition(R.anim.anim_detail_news_in,
						R.anim.anim_detail_news_fade_out);
			} else {
				finish();
			}
			break;
		case R.id.detail_news_btn_menu:
			toggleMenu();
			break;
		case R.id.menu_bookmark:
			llMenu.setVisibility(View.GONE);
			boolean isBookmarked = checkIsBookmark(mNews.getId());
			if (isBookmarked) {
				showBookmarkDialog(BOOKMAR_ERROR_CONTAIN);
			} else {
				int bmark = BookmarkManager.saveArticle(DetailNewsPager.this, mNews);
				if (bmark == BOOKMAR_SUCCESS) {
					showBookmarkDialog(BOOKMAR_SUCCESS);
				} else {
					showBookmarkDialog(BOOKMAR_FAIL);
				}
			}
			break;
		case R.id.menu_font:
			llMenu.setVisibility(View.GONE);
			showPopupFont();
			break;
		case R.id.menu_download:
			llMenu.setVisibility(View.GONE);
			boolean isDownloaded = DownloadManager.isDownloaded(this,
					mNews.getId());
			if (isDownloaded) {
				AlertDialogUtils
						.showInfoDialog(this, getString(R.string.info),
								getString(R.string.download_contain), false,
								null);
			} else {
				downloadArticle();
			}

			break;
		case R.id.menu_share:
			llMenu.setVisibility(View.GONE);
			showPopupShare();
			break;
		default:
			break;
		}
	}

	/**
	 * Each size button applies the matching size from the resource array and closes the popup; the
	 * popup can be cancelled by back or an outside touch.
	 */
	private void createPopupFont() {
		popupFont = new Dialog(this, R.style.Theme_Dialog);
		popupFont.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupFont.setContentView(R.layout.popup_font);
		popupFont.setCancelable(true);
		popupFont.setCanceledOnTouchOutside(true);
		imgSmall = (ImageView) popupFont.findViewById(R.id.imageView2);
		imgMedium = (ImageView) popupFont.findViewById(R.id.imageView1);
		imgLarge = (ImageView) popupFont.findViewById(R.id.imageView3);
		btnFontLarge = (TextView) popupFont
				.findViewById(R.id.popup_font_btn_large);
		btnFontLarge.setTypeface(font);
		btnFontLarge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DetailNewsPager.this.changeFontSize(font_size_large);
				popupFont.dismiss();
			}
		});
		btnFontMedium = (TextView) popupFont
				.findViewById(R.id.popup_font_btn_medium);
		btnFontMedium.setTypeface(font);
		btnFontMedium.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DetailNewsPager.this.changeFontSize(font_size_medium);
				popupFont.dismiss();
			}
		});
		btnFontSmall = (TextView) popupFont
				.findViewById(R.id.popup_font_btn_small);
		btnFontSmall.setTypeface(font);
		btnFontSmall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DetailNewsPager.this.changeFontSize(font_size_small);
				popupFont.dismiss();
			}
		});
	}

	/**
	 * The adapter is set again so existing pages are rebuilt at the new size, and the page that
	 * is showing stays.
	 */
	private void changeFontSize(int fontSize) {
		// Saving first also updates the popup buttons, so the popup and the stored value agree
		// before pages are rebuilt.
		saveFontSize(fontSize);
		pageAdapter.setFontSize(fontSize);
		pager.setAdapter(pageAdapter);
		pager.setCurrentItem(mCurrentPosition);
	}

	/**
	 * The size is kept in this activity's own preferences under "FONT_SIZE"; with nothing stored,
	 * the medium size from resources is used.
	 */
	private void initFontSize() {
		SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
		fontSize = pref.getInt("FONT_SIZE", font_size_medium);
		resetFontBtns(fontSize);
	}

	private void saveFontSize(int fontSize) {
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("FONT_SIZE", fontSize);
		// commit writes synchronously, so the value is stored before the pages are rebuilt.
		editor.commit();
		resetFontBtns(fontSize);
	}

	/**
	 * All three buttons are enabled in white with their marks hidden, then the one matching
	 * fontSize is disabled, greyed and marked. A size matching none leaves all three enabled; if
	 * two sizes in the array are equal, the earlier branch wins.
	 */
	private void resetFontBtns(int fontSize) {
		btnFontSmall.setEnabled(true);
		btnFontSmall.setTextColor(getResources().getColor(R.color.white));
		btnFontMedium.setEnabled(true);		
		btnFontMedium.setTextColor(getResources().getColor(R.color.white));
		btnFontLarge.setEnabled(true);
		btnFontLarge.setTextColor(getResources().getColor(R.color.white));
		imgSmall.setVisibility(View.INVISIBLE);
		imgMedium.setVisibility(View.INVISIBLE);
		imgLarge.setVisibility(View.INVISIBLE);
		if (fontSize == font_size_small) {
			btnFontSmall.setEnabled(false);
			btnFontSmall.setTextColor(getResources().getColor(R.color.gray));
			imgSmall.setVisibility(View.VISIBLE);
		} else if (fontSize == font_size_medium) {
			btnFontMedium.setEnabled(false);
			btnFontMedium.setTextColor(getResources().getColor(R.color.gray));
			imgMedium.setVisibility(View.VISIBLE);
		} else if (fontSize == font_size_large) {
			btnFontLarge.setEnabled(false);
			btnFontLarge.setTextColor(getResources().getColor(R.color.gray));
			imgLarge.setVisibility(View.VISIBLE);
		}
	}

	private void showPopupFont() {
		if (popupFont != null) {
			popupFont.show();
		}
	}

	/**
	 * A full-width dialog pinned to the bottom of the screen with no dimming behind it; it closes
	 * on back or an outside touch.
	 */
	private void createPopupShare() {
		popupShare = new Dialog(this, R.style.Theme_FullDialog);
		popupShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupShare.setContentView(R.layout.popup_share);
		
		popupShare.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popupShare.setCancelable(true);
		popupShare.setCanceledOnTouchOutside(true);
		

		ImageView imvEmail = (ImageView) popupShare
				.findViewById(R.id.popup_share_btn_email);
		imvEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupShare.dismiss();
				// The second setType replaces "text/html", so the chooser offers apps for
				// "message/rfc822"; the recipient list is empty and the body is the title followed
				// by the link.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/html");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.popup_share_email_title));
				intent.putExtra(Intent.EXTRA_TEXT,
						mNews.getTitle() + " " + mNews.getLink());
				intent.setType("message/rfc822");
				startActivity(Intent.createChooser(intent, "Send Email"));
			}
		});
		ImageView imvFacebook = (ImageView) popupShare
				.findViewById(R.id.popup_share_btn_facebook);
		imvFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupShare.dismiss();
				// The active session must exist here. An open session publishes at once; otherwise
				// a login is opened and the publish runs from its callback whenever it reports an
				// open session.
				Session session = Session.getActiveSession();
				if (session.isOpened()) {
					performPublish(PendingAction.POST_STATUS_UPDATE,
							canPresentShareDialog);
				} else {
					Session.openActiveSession(DetailNewsPager.this, true,
							new Session.StatusCallback() {
								@Override
								public void call(Session session,
										SessionState state, Exception exception) {
									Log.v("log_tag", "Token imvFacebook="
											+ session.isOpened());
									if (session.isOpened()) {
										performPublish(
												PendingAction.POST_STATUS_UPDATE,
												canPresentShareDialog);
									}
								}
							});
				}
			}
		});

		Button btnCancel = (Button) popupShare
				.findViewById(R.id.popup_share_btn_cancel);
		btnCancel.setTypeface(font);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupShare.dismiss();
			}
		});

		// set to bottom
		Window window = popupShare.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.BOTTOM;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);

	}

	private void showPopupShare() {
		if (popupShare != null) {
			popupShare.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens or closes the same menu as the button, and the key is still
		// passed on.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleMenu();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void toggleMenu() {
		if (llMenu.getVisibility() == View.VISIBLE) {
			llMenu.setVisibility(View.GONE);
		} else {
			llMenu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With more than 2 units of free space, as reported by PathManager, the download starts at
	 * once; otherwise a dialog warns, and OK starts it anyway while cancel does nothing.
	 */
	private void downloadArticle() {
		long freeMemory = PathManager.getFreeDownloadMemory(DetailNewsPager.this);
		if (freeMemory > 2L) {
			startServiceDownload();
		} else {
			AlertDialogUtils.showInfoDialog(DetailNewsPager.this,
					getString(R.string.info),
					getString(R.string.not_enough_space), true, new IOnDialogClickListener() {

						@Override
						public void onClickOk() {
							startServiceDownload();
						}

						@Override
						public void onClickCancel() {
							// Do nothing
						}

						@Override
						public void onClickOtherTask() {
							// Do nothing
						}
					});
		}
	}

	/**
	 * The current article travels to the download service as the "article" extra, so News must be
	 * Serializable or Parcelable.
	 */
	private void startServiceDownload() {
		Intent service = new Intent(DetailNewsPager.this,
				ServiceDownload.class);
		service.putExtra("article", mNews);
		startService(service);
		
	}

	

	/**
	 * Any type other than the contains and success codes shows the failure text. The dialog closes
	 * itself after 2000 ms unless the activity is paused or it was already closed; an
	 * IllegalArgumentException from dismissing a window that has left the screen is ignored.
	 */
	public void showBookmarkDialog(int type) {
		final Dialog mDialog = new Dialog(DetailNewsPager.this,
				R.style.Theme_Dialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.popup_bookmark);
		TextView tvResult = (TextView) mDialog.findViewById(R.id.tv_bookmark_result);
		tvResult.setTypeface(font);
		TextView title = (TextView) mDialog.findViewById(R.id.title_bookmark);
		title.setTypeface(font);
		mDialog.setCancelable(true);
		String stResult;
		switch (type) {
		case BOOKMAR_ERROR_CONTAIN:
			stResult = getString(R.string.bookmark_contain);
			break;
		case BOOKMAR_SUCCESS:
			stResult = getString(R.string.bookmark_success);
			break;
		default:
			stResult = getString(R.string.bookmark_fail);
			break;
		}
		tvResult.setText(stResult);
		mDialog.show();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isLive || mDialog == null || !mDialog.isShowing()) {
					return;
				}
				try {
					mDialog.dismiss();
				} catch (IllegalArgumentException e) {
				}
			}

		}, 2000L);
	}

	/**
	 * Returns the launcher icon as PNG bytes; the icon must be a bitmap drawable for the cast to
	 * succeed, and the quality value of 100 has no effect on PNG.
	 */
	public byte[] getImageAsData() {
		Drawable d = getResources().getDrawable(R.drawable.ic_launcher);
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	private boolean checkIsBookmark(String idArticle) {
		return BookmarkManager.isBookmark(DetailNewsPager.this, idArticle);
	}

	/**
	 * Inserts the article right after articlePos and moves to it: with articlePos 3 it lands at
	 * index 4 and the old page 4 onward shift up by one. The adapter is set again so the pager
	 * rebuilds its pages around the new list.
	 */
	public void changeData(int articlePos, News article) {
		mArticlePos = articlePos + 1;
		mListNews.add(mArticlePos, article);
		mNews = article;
		pager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged();
		pager.setCurrentItem(mArticlePos);
	}

	@Override
	public void onBackPressed() {
		// Same exit as the back button: the animated transition only when Utils.isEnoughRam is
		// set.
		if (Utils.isEnoughRam) {
			finish();
			overridePendingTransition(R.anim.anim_detail_news_in,
					R.anim.anim_detail_news_fade_out);
		} else {
			finish();
		}
	}

	/**
	 * Applies data from the fetched details to the article of mListNews with the same id, at any
	 * position: the link, which lists do not carry, the title, intro and image where it has none
	 * (an article opened by id alone), and the category when its title changed. The category
	 * label changes only when that article is the page showing.
	 */
	public void updateData(NewsDetails news) {
		if (mListNews != null && mListNews.size() > 0) {
			for (int i = 0; i < mListNews.size(); i++) {
				News mArticle = mListNews.get(i);
				// The list item's id is the receiver of equals, so a list item with a null id
				// throws.
				if (!mArticle.getId().equals(news.getId())) {
					continue;
				}
				mArticle.setLink(news.getLink());
				if (TextUtils.isEmpty(mArticle.getTitle())) {
					mArticle.setTitle(news.getTitle());
				}
				if (TextUtils.isEmpty(mArticle.getIntroText())) {
					mArticle.setIntroText(news.getIntroText());
				}
				if (TextUtils.isEmpty(mArticle.getImage())) {
					mArticle.setImage(news.getImage());
				}
				String categoryTitle = news.getCategoryTitle();
				String oldCategoryTitle = mArticle.getCategoryTitle();
				// A null category title from the details leaves the old category. Example: three
				// pages, match at index 2 while page 0 shows; the data changes but the label does
				// not until page 2 is selected, when onPageSelected reads the new title.
				if (categoryTitle != null && !categoryTitle.equals(oldCategoryTitle)) {
					mArticle.setCategoryId(news.getCategoryId());
					mArticle.setCategoryTitle(categoryTitle);
					if (tvCategory != null && i == mCurrentPosition) {
						tvCategory.setText(mArticle.getCategoryTitle());
					}
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		// Screen tracking starts here and stops in onStop, so each visible span is paired.
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}
}
