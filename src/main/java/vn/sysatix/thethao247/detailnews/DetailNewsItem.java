/*
 * Shows one news article inside a WebView page and reacts to taps on links, images and videos in
 * it. doTask starts a TaskNet that calls back into onDoInBackground and then onPostExcute.
 * onDoInBackground picks the article detail from a downloaded file, from the download-all list in
 * DataTheThao247, or from the API. onPostExcute renders it through genHtml, records image URLs for
 * the image viewer, builds the suggested-article rows and restarts a Timer. That Timer's
 * CustomTimeTask watches the scroll position and slides the suggestion panel in near the bottom
 * and out again, with suggestState tracking the animation. MyWebViewClient routes tapped links to
 * DetailNewsPager.changeData, the video activities or ImageViewer.
 */
package vn.sysatix.thethao247.detailnews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import vn.sysatix.constants.IAppConstants;
import vn.sysatix.constants.IKeyConstants;
import vn.sysatix.constants.INetConstants;
import vn.sysatix.constants.IWebviewConstants;
import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.News;
import vn.sysatix.object.NewsDetails;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.download.DownloadManager;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.RBLog;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;
import vn.sysatix.utils.net.ImgLoader;
import vn.sysatix.video.VideoViewActivity;
import vn.sysatix.video.VideoYouTubeActivity;

public class DetailNewsItem extends Fragment implements IDownloadListener,
		IWebviewConstants, IAppConstants, IKeyConstants, INetConstants {

	/**
	 * Interval in milliseconds between two scroll checks by CustomTimeTask.
	 */
	private final long PERIOD = 400;
	// variable
	private LayoutInflater mInflater;
	/**
	 * Article detail written by onDoInBackground and read by onPostExcute, genHtml and
	 * createUIReadMore; it keeps its previous value, null on the first load, when no source yields
	 * a matching id.
	 */
	private NewsDetails news;
	private Activity mActivity;
	/**
	 * List-level article given to newInstance; its id selects the detail to load, and its
	 * isSport247 flag is copied onto suggested articles in convertToArticle.
	 */
	private News mArticle;
	private RelativeLayout pageView;
	private Timer mTimer;
	private CustomTimeTask mTimerTask;
	/**
	 * Load task currently running; doTask replaces it on every call and onDestroy cancels it.
	 */
	private TaskNet mTaskNetFragment;
	/**
	 * True between onAttach and onDetach; onPostExcute and the suggestion rows do nothing while it
	 * is false, since they need the host activity.
	 */
	private boolean isAttach;

	/**
	 * Page position handed back to DetailNewsPager.changeData whenever a tapped link or suggestion
	 * replaces this page's article.
	 */
	private int mArticlePos;

	private final String TAG = DetailNewsItem.class.getSimpleName();

	/**
	 * These three flags are copied from DataTheThao247 in onCreateView before doTask, so both task
	 * callbacks see the same snapshot for one load.
	 */
	private boolean isViewOffline;

	private boolean isViewDownloadAllFragment;

	private boolean isDownloaded;

	private StringBuilder mStringBuilder;

	/**
	 * The src of each non-video img in the rendered page, in document order, appended on each
	 * render; ImageViewer receives the list and the index of the tapped image.
	 */
	private List<String> mImgUrls;

	// var
	private WebView webView;
	private ProgressBar mProgressBar;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private LinearLayout llConnectFail, llSuggestView, mSuggestScrollview;
	/**
	 * Scroll offset seen on the previous timer tick; the panel is only re-evaluated when the
	 * offset changes.
	 */
	private int scrollY;
	/**
	 * True between onResume and onPause, so timer ticks do no work while the page is paused.
	 */
	private boolean isLive;

	private Typeface font;

	private int maxImgWith = 300;

	/**
	 * Passed to the page script as increateFontSize(fontSize) in genHtml; newInstance replaces the
	 * default of 8.
	 */
	private int fontSize = 8;

	/**
	 * Counts reloads after a null online result. Trace: null at 0 reloads and sets 1, null at 1
	 * sets 2, null at 2 sets 3; the next onPostExcute, with the count at 3, shows the failure
	 * panel and resets it to 0.
	 */
	private int tryCount = 0;

	/**
	 * Public no-argument constructor so the framework can create the fragment; newInstance sets
	 * the real state straight into fields.
	 */
	public DetailNewsItem() {

	}

	/**
	 * Fields are assigned directly, not through an arguments Bundle, so they exist only on this
	 * instance.
	 */
	public static Fragment newInstance(News article, int fontSize, int pos) {

		DetailNewsItem f = new DetailNewsItem();
		f.mArticle = article;
		f.fontSize = fontSize;
		f.mArticlePos = pos;

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with news and mArticle, when the activity is re-created;
		// onCreateView then runs again on the same object and reloads through doTask.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		pageView = (RelativeLayout) inflater.inflate(
				R.layout.ly_detail_news_pager_item, null);

		// initData must run before initUI because initUI applies the font that initData loads; the
		// animations are built before doTask, so they exist before any timer tick can use them.
		initData();
		initUI(pageView);
		initController();
		findAnimation();

		mInflater = inflater;

		// Read before doTask so onDoInBackground and onPostExcute branch on these values.
		isViewOffline = DataTheThao247.getInstance().isViewOffline();

		isViewDownloadAllFragment = DataTheThao247.getInstance()
				.isViewDownloadAllFragment();

		isDownloaded = DataTheThao247.getInstance().isViewSingleArticleOffline();

		doTask();

		return pageView;

	}

	private void initUI(View v) {

		webView = (WebView) v.findViewById(R.id.webview);
		webView.setWebViewClient(new MyWebViewClient());

		// JavaScript is needed for the jQuery ready handler that genHtml appends to apply the font
		// size.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		mProgressBar = (ProgressBar) v
				.findViewById(R.id.frag_detail_progressBar);

		llSuggestView = (LinearLayout) v.findViewById(R.id.ll_suggest_view);

		mSuggestScrollview = (LinearLayout) v.findViewById(R.id.popup_suggest);

		llConnectFail = (LinearLayout) v
				.findViewById(R.id.frag_detail_ll_connect_fail);

		llConnectFail.setVisibility(View.GONE);

		TextView loadFail = (TextView) v.findViewById(R.id.load_web_fail);
		loadFail.setTypeface(font);

		Button btnTryAgain = (Button) v
				.findViewById(R.id.frag_detail_btn_try_again);
		btnTryAgain.setTypeface(font);
		// Retries only when the device is online; tryCount is left as it is, so the retry limit
		// still counts earlier failures.
		btnTryAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Utils.isOnline(getActivity())) {

					mProgressBar.setVisibility(View.VISIBLE);
					llConnectFail.setVisibility(View.GONE);
					doTask();

				} else {

					AlertDialogUtils.showInfoDialog(getActivity(),
							getString(R.string.info),
							getString(R.string.lost_internet), false, null);

				}
			}
		});

		// Shared loader and display options used for the suggestion thumbnails in
		// createUIReadMore.
		mImageLoader = ImageLoader.getInstance();

		mOptions = ImgLoader.getOptions();

		TextView tvTitle = (TextView) v.findViewById(R.id.title_suggest);
		tvTitle.setTypeface(font);

	}

	private TranslateAnimation animationShowSugget;
	private TranslateAnimation animationGoneSuggest;
	/**
	 * suggestState starts at 0, which matches none of these states, so visibleSuggestView treats a
	 * fresh page as hidden.
	 */
	private final int STATE_START_SHOW = 1;
	
	private final int STATE_END_GONE = 2;
	private final int STATE_START_GONE = 3;

	private final int STATE_END_SHOW = 4;
	protected int suggestState;

	private void findAnimation() {
		// The show animation slides the panel from one full height of itself below its place up to
		// rest (Y from 1 to 0, relative to self); the gone animation moves the opposite way. Both
		// last 500 ms.
		animationShowSugget = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,
				0,
				Animation.RELATIVE_TO_SELF,
				0,
				Animation.RELATIVE_TO_SELF,
				1,
				Animation.RELATIVE_TO_SELF,
				0);
		
		animationGoneSuggest = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,
				0,
				Animation.RELATIVE_TO_SELF,
				0,
				Animation.RELATIVE_TO_SELF,
				0,
				Animation.RELATIVE_TO_SELF,
				1);
		
		animationGoneSuggest.setDuration(500);
		animationShowSugget.setDuration(500);
		
		animationShowSugget.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				llSuggestView.setVisibility(View.VISIBLE);
				suggestState = STATE_START_SHOW;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				suggestState = STATE_END_SHOW;
			}
		});
		
		animationGoneSuggest.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				suggestState = STATE_START_GONE;
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Set to GONE only at the end, so the panel stays visible while it slides out;
				// visibleSuggestView checks for GONE, so it cannot restart the panel mid-exit.
				llSuggestView.setVisibility(View.GONE);
				suggestState = STATE_END_GONE;
			}
		});
		
		
	}

	/**
	 * The task is cancelled so no callback reaches a dead view, and the timer is stopped before
	 * the WebView is destroyed; webView is then nulled so any UI runnable already queued skips its
	 * work.
	 */
	@Override
	public void onDestroy() {
		if (mTaskNetFragment != null) {
			mTaskNetFragment.cancel(true);
			mTaskNetFragment = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}

		if (webView != null) {
			webView.destroy();
			webView = null;
		}

		super.onDestroy();
	}

	private ArrayList<News> listNewsReadMore;

	/**
	 * Hides only a panel whose show animation has finished, that is visible and that has
	 * suggestions; a hide request during the slide-in is ignored.
	 */
	private void invisibleSuggestView() {

		if (suggestState == STATE_END_SHOW && llSuggestView.getVisibility() == View.VISIBLE && listNewsReadMore != null && listNewsReadMore.size() > 0) {
			goneSuggestView();
		}
		    

	}

	/**
	 * Starts the slide-in only when the panel is neither showing nor shown, is fully GONE and has
	 * at least one suggestion.
	 */
	private void visibleSuggestView() {

		if (!(suggestState == STATE_START_SHOW || suggestState == STATE_END_SHOW)) {
			if (llSuggestView.getVisibility() == View.GONE
					&& listNewsReadMore != null && listNewsReadMore.size() > 0) {
				transitionSuggestView();
			}
		}
	}

	private void transitionSuggestView() {

		llSuggestView.setVisibility(View.VISIBLE);
		llSuggestView.startAnimation(animationShowSugget);
	}

	private void goneSuggestView() {
		
		llSuggestView.startAnimation(animationGoneSuggest);
	}

	/**
	 * Called from onCreateView, so getActivity is normally set here.
	 */
	private void initData() {

		mActivity = getActivity();
		mImgUrls = new ArrayList<String>();

		font = TypeFaceProvider.getTypeFaceUTMAvo(mActivity);
	}

	private void initController() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {

		isLive = true;

		super.onResume();
	}

	/**
	 * Does nothing when detached; otherwise a new TaskNet is created on each call, with this
	 * fragment as its listener.
	 */
	private void doTask() {

		if (getActivity() != null) {

			mTaskNetFragment = new TaskNet(getActivity(), this);

			mTaskNetFragment.execute();

		}
	}

	@Override
	public void onPreExcute() {

	}

	/**
	 * Picks the data source. The offline branch is taken when offline mode is on and the device is
	 * not online, or when the single-article offline flag in the singleton is set now; inside it
	 * the isDownloaded snapshot chooses between a downloaded file and the download-all list.
	 */
	@Override
	public void onDoInBackground() {

		// ---------------- func for offline-------------------//
		if ((isViewOffline && (getActivity() != null && !Utils
				.isOnline(getActivity())))
				|| DataTheThao247.getInstance().isViewSingleArticleOffline()) {



			if (isDownloaded) {

				ArrayList<News> listCurrentDownload = DataTheThao247
						.getInstance().getListCurrentDownload();
				// Matched by id with equals on the stored id, so each stored id must be non-null;
				// the loop stops at the first match.
				for (News article : listCurrentDownload) {

					if (article.getId().equals(mArticle.getId())) {

						String data = DownloadManager.getFileDataDownloaded(
								getActivity(), article.getId());

						if (data != null) {

							news = DownloadManager.parseDataFile(getActivity(),
									data);

						}

						break;

					}
				}

			}
			// download all
			else {


				ArrayList<NewsDetails> listDownloadAll = DataTheThao247
						.getInstance().getListDownloadNewsDetails();
				for (NewsDetails item : listDownloadAll) {

					if (item.getId().equals(mArticle.getId())) {

						try {
							NewsDetails article = item;


							// Copies the stored detail field by field, with the last constructor
							// argument set to null.
							news = new NewsDetails(article.getId(),
									article.getTitle(),
									article.getIntroText(),
									article.getImage(), article.getCreateDate(),
									article.getContent(),
									article.getCategoryId(), article.getTag(),
									article.isVideo(), article.getCategoryName(),
									article.getType(),
									article.getLink(),
									article.getCategoryParentId(), null);


							Log.d("", "---> News : " + news.toString());

						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					}

				}

			}
		}

		// ----------------END func for offline-------------------//

		// ----------------func for download
		// all---------------------//
		else if (isViewDownloadAllFragment) {

			Log.d("DetailNewsItem","---> isViewDownloadAllFragment");

			// Same copy as the offline download-all branch, used when the download-all screen is
			// open while online.
			ArrayList<NewsDetails> listDownloadAll = DataTheThao247
					.getInstance().getListDownloadNewsDetails();
			for (NewsDetails item : listDownloadAll) {

				if (item.getId().equals(mArticle.getId())) {

					NewsDetails article = item;

					news = new NewsDetails(article.getId(),
							article.getTitle(), article.getIntroText(),
							article.getImage(), article.getCreateDate(),
							article.getContent(), article.getCategoryId(),
							article.getTag(), article.isVideo(),
							article.getCategoryName(), article.getType(),
							article.getLink(), article.getCategoryParentId(), null);

					break;

				}

			}
		}

		// ----------------END func for download all---------------------//

		// ---------online-----------//
		else {

			// A null result here makes onPostExcute retry through tryCount.
			news = ApiUtils.getNewsDetails(mArticle.getId());

		}

	}

	@Override
	public void onPause() {

		isLive = false;

		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {

		isAttach = true;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {

		isAttach = false;
		super.onDetach();
	}

	/**
	 * Renders the result. The online branch retries on null and builds suggestions; the offline
	 * and download branch renders only a non-null result, with no retry. Both end by hiding the
	 * progress bar and restarting the timer.
	 */
	@Override
	public void onPostExcute() {


		// Returning here leaves the progress bar showing and starts no timer.
		if (!isAttach)
			return;

		if (!isDownloaded && !isViewOffline
				&& !DataTheThao247.getInstance().isViewSingleArticleOffline()) {

			// load web view

			if (tryCount < 3) {

				if (news != null) {

					String title = news.getTitle();
					String contentText = news.getContent();

					String htmlString = genHtml(title, contentText);

					webView.loadDataWithBaseURL(null, htmlString, "text/html",
							"utf-8", null);

					// The generated page is parsed with Jsoup to collect image sources; images
					// with class bg_video or btn_play are skipped, so mImgUrls holds only real
					// pictures.
					Elements imgElements = Jsoup.parse(htmlString)
							.getElementsByTag("img");

					int imgCount = imgElements.size();

					for (int x = 0; x < imgCount; x++) {

						String classValue = imgElements.get(x).attr("class");

						// phan video thi ko bo sung them
						if (classValue.equals("bg_video") || classValue.equals("btn_play")) {

							continue;
						}

						String src = imgElements.get(x).attr("src");
						mImgUrls.add(src);

					}

					// The host activity must be a DetailNewsPager, otherwise the cast throws
					// ClassCastException.
					if (getActivity() != null) {

						((DetailNewsPager) getActivity()).updateData(news);

					}

					tryCount = 0;
				} else {

					// Each reload waits for its own onPostExcute before counting again.
					doTask();

					tryCount++;
				}

			}
			// neu ko the load dc data
			else {

				tryCount = 0;

				llConnectFail.setVisibility(View.VISIBLE);

			}

			// A set notification flag is used up by this load: it is cleared and no suggestion
			// rows are built this time.
			if (DataTheThao247.getInstance().getIsPutNotification()) {

				DataTheThao247.getInstance().setIsPutNotification(false);

			} else {

				// create UI for list news read more
				createUIReadMore();

			}

		}
		// view download all or view offline
		else {

			// No retry or failure panel in this branch; a null result leaves the page empty.
			if (news != null) {

				String title = news.getTitle();
				String contentText = news.getContent();
				String htmlString = genHtml(title, contentText);

				webView.loadDataWithBaseURL(null, htmlString, "text/html",
						"utf-8", null);

				Elements imgElements = Jsoup.parse(htmlString).getElementsByTag(
						"img");

				int imgCount = imgElements.size();

				for (int x = 0; x < imgCount; x++) {

					String classValue = imgElements.get(x).attr("class");

					// phan video thi ko bo sung them
					if (classValue.equals("bg_video") || classValue.equals("btn_play")) {

						continue;
					}

					String src = imgElements.get(x).attr("src");
					mImgUrls.add(src);

				}

				if (getActivity() != null) {

					((DetailNewsPager) getActivity()).updateData(news);

				}

			}

		}

		mProgressBar.setVisibility(View.GONE);


		// Stops any earlier timer so that only one poller runs.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimerTask = new CustomTimeTask();
		// Polls the WebView scroll every PERIOD ms, starting 3 s after the content load, to show
		// or hide the suggestion panel. The timer is replaced on every onPostExcute, including
		// retries, and the earlier one is stopped first.
		mTimer.scheduleAtFixedRate(mTimerTask, 3000, PERIOD);

	}

	/**
	 * Takes the suggestions from news and, on the UI thread, appends one row per article with
	 * title, thumbnail and a tap handler. A tap replaces this page's article through changeData
	 * and convertToArticle. mInflater is set in onCreateView before doTask.
	 */
	private void createUIReadMore() {

		if ((news != null) && (isAttach)) {

			FragmentActivity mContext = getActivity();
			if (mContext != null) {
				listNewsReadMore = news.getListNews();
				if (listNewsReadMore != null && listNewsReadMore.size() > 0) {

					// isAttach is checked again inside the runnable because the fragment can
					// detach before it runs.
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (isAttach == true)

								for (final News newsReadMore : listNewsReadMore) {

									View v = mInflater.inflate(
											R.layout.item_suggest_article, null);

									TextView tvTitle = (TextView) v
											.findViewById(R.id.item_suggest_title);
									tvTitle.setText(newsReadMore.getTitle());
									tvTitle.setTypeface(font);

									ImageView imvThumb = (ImageView) v
											.findViewById(R.id.item_suggest_thumb);
									mImageLoader.displayImage(newsReadMore
											.getImage(), imvThumb, mOptions);

									v.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											if (getActivity() != null) {

												((DetailNewsPager) getActivity())
														.changeData(
																mArticlePos,
																convertToArticle(newsReadMore));
											}
										}
									});

									mSuggestScrollview.addView(v);

								}

						}
					});

				}

			}

		}

	}

	/**
	 * Builds the full page: the title in an h1, a date paragraph, the raw content, the jQuery
	 * asset, a remote script, then a ready handler, all passed through WebviewUtils2.smoothUI.
	 * Title and content go in unescaped, so they must already be HTML, and news must be non-null
	 * because the date is read from it.
	 */
	private String genHtml(String title, String contentText) {

		mStringBuilder = new StringBuilder();
		mStringBuilder
				.append("<!DOCTYPE html> <html> <head> <meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1 \"");
		mStringBuilder.append(">");
		mStringBuilder.append(" <title>My HTML</title>");
		mStringBuilder
				.append(" <link rel=\"stylesheet\" href=\"https://static.cdn.example/mob-res/thethao247-android/global.css\"/>");
		mStringBuilder.append("</head>");
		mStringBuilder.append(" <body>");

		mStringBuilder.append("<h1 class=\"article-title\">");
		mStringBuilder.append(title);
		mStringBuilder.append("</h1>");

		mStringBuilder.append("<div id=\"article-content\">");
		mStringBuilder.append("<p>");

		// The date paragraph stays empty when the date is null or is the literal text "null".
		String createDate = news.getCreateDate();
		if (createDate == null || createDate.equals("null")) {
			mStringBuilder.append("");
		} else {

			mStringBuilder.append(news.getCreateDate());
		}
		mStringBuilder.append("</p>");

		mStringBuilder.append(contentText);
		mStringBuilder.append("</div>");

		mStringBuilder
				.append("<script src=\"file:///android_asset/js/jquery-1.10.1.min.js\" type=\"text/javascript\"></script>" +
						"<script src=\"https://static.cdn.example/mob-res/thethao247-android/global.js\" type=\"text/javascript\"></script>");

		String htmlString = mStringBuilder.toString();

		// The ready handler comes after the script tags because it needs jQuery loaded; with
		// fontSize 8 it reads jQuery(document).ready(function(){ increateFontSize(8); });
		htmlString += "<script>";
		htmlString += "jQuery(document).ready(function(){ increateFontSize("
				+ fontSize + "); });";
		htmlString += "</script>";
		htmlString += "</body></html>";
		htmlString = WebviewUtils2.smoothUI(htmlString);
		
		RBLog.d("DetailNewsItem", "---> HTML ouput: " + htmlString);


		return htmlString;
	}

	/**
	 * Keeps only the id, title and image of a suggestion, which is enough for DetailNewsPager to
	 * load its detail, and carries over the current article's isSport247 flag.
	 */
	private News convertToArticle(News newsReadMore) {

		News tmp = new News(newsReadMore.getId(),
				newsReadMore.getTitle(), null, null, null,
				null, newsReadMore.getImage(), "");

		if (mArticle.isSport247()) {

			tmp.setSport247(true);
		}
		return tmp;
	}

	/**
	 * Returning true stops the WebView from navigating. Routing order: no hit-test result lets the
	 * WebView load; anchor or unknown taps on article URLs go to changeData; other taps on URLs
	 * ending in "tag/" are swallowed; then video-file URLs, YouTube embeds and images are handled;
	 * anything else is swallowed.
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.d("", "--------------> url =" + url);

			String pattern = "http://www.thethao247.vn/(.*)-(.*).html";

			String patternVideoYouTubeFrag = "http://www.youtube.com/embed/";
			String patternVideoYouTube = patternVideoYouTubeFrag + 
					"(\\d|-|_|\\w)*";
			// Patterns are tested with find, so they can match anywhere in the URL. Examples:
			// "-0123.html" gives id "23", "-d456.html" gives "456", "-dv789.html" gives "789";
			// "-dv" never matches the "-d" pattern because that one needs a digit after d.
			String patternThethao247News = "-01(\\d+)+.html";
			String patternThethao247DetailNews = "-d(\\d+)+.html";
			String patternThethao247VideoViewNews = "-dv(\\d+)+.html";

			Pattern compiledPattern = Pattern.compile(pattern);
			Pattern compiledPatternVideoYouTube = Pattern
					.compile(patternVideoYouTube);
			Pattern compiledPatternThethao247News = Pattern
					.compile(patternThethao247News);
			Pattern compiledPatternThethao247DetailNews = Pattern
					.compile(patternThethao247DetailNews);
			
			Pattern compiledPatternThethao247VideoViewNews = Pattern
					.compile(patternThethao247VideoViewNews);

			Matcher matcher = compiledPattern.matcher(url);
			Matcher matcherVideoYouTube = compiledPatternVideoYouTube
					.matcher(url);
			Matcher matcherThethao247News = compiledPatternThethao247News
					.matcher(url);
			Matcher matcherThethao247DetailNews = compiledPatternThethao247DetailNews
					.matcher(url);
			Matcher matcherThethao247VideoViewNews = compiledPatternThethao247VideoViewNews
					.matcher(url);

			boolean matchValue = matcher.find();
			boolean matchValueVideoYouTube = matcherVideoYouTube.find();
			boolean matchValueThethao247News = matcherThethao247News.find();
			boolean matchValueThethao247DetailNews = matcherThethao247DetailNews.find();
			boolean matchValueThethao247VideoNews = matcherThethao247VideoViewNews.find();

			// The hit test gives the kind of element tapped and, for images, its source in
			// getExtra.
			WebView.HitTestResult result = webView.getHitTestResult();

			if (result == null)
				return false;

			int type = result.getType();

			String extra = result.getExtra();

			// The "-01" news pattern is tested before the generic site pattern, so its numeric id
			// wins. The generic pattern takes the text after the last hyphen, for example
			// "abc-x123.html" gives "x123"; "-d" and "-dv" links are left to their own branches.
			if (type == WebView.HitTestResult.ANCHOR_TYPE || type == WebView.HitTestResult.UNKNOWN_TYPE) {

				// tin thethao247
				if (matchValueThethao247News) {
					try {

						String groupValue = matcherThethao247News.group(1);

						((DetailNewsPager) getActivity()).changeData(
								mArticlePos, new News(groupValue, "", "", "", "", "", "", ""));

						return true;

					} catch (Exception e) {

					}

				} else if (matchValue && !matchValueThethao247DetailNews && !matchValueThethao247VideoNews) {

					String groupValue = matcher.group(2);

					((DetailNewsPager) getActivity()).changeData(mArticlePos,
							new News(groupValue, "", "", "", "", "", "", ""));
					return true;

					// tin tuc ben thethao247, tinmoi
				} else if (matchValueThethao247DetailNews) {
					try {

						String groupValue = matcherThethao247DetailNews.group(1);

						// The URL is swallowed even when it has neither word, so such links never
						// open in the page.
						if (url.contains("tinmoi") || url.contains("thethao247")) {
							((DetailNewsPager) getActivity()).changeData(
									mArticlePos, new News(groupValue, "", "", "", "", "", "", ""));
						}

						return true;

					} catch (Exception e) {
						e.printStackTrace();
					}

					// tin video theo series
				} else if (matchValueThethao247VideoNews) {
					try {

						String groupValue = matcherThethao247VideoViewNews.group(1);

						((DetailNewsPager) getActivity()).changeData(
								mArticlePos, new News(groupValue, "", "", "", "", "", "", ""));

						return true;

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			} else if (url.endsWith("tag/")) {

				return true;
			}

			// Video file URLs open in VideoViewActivity, whatever kind of element was tapped.
			if (url.endsWith("m3u8:video") || url.contains(".mp4")
					|| url.contains(".MP4")) {
				Intent intent = new Intent(getActivity(),
						VideoViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);

				return true;
			}

			// intent to video youtube
			if (matchValueVideoYouTube) {

				// The whole match minus the embed prefix is the video id; for example
				// ".../embed/abc_12" gives "abc_12".
				String group = matcherVideoYouTube.group();
				String id = group.substring(patternVideoYouTubeFrag.length(), group.length());

				if (id != null) {



					Intent intent = new Intent(getActivity(), VideoYouTubeActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("url", url);
					startActivity(intent);

					return true;

				}

			}

			// ---VIEW IMG AND IMG VIDEO YOUTUBE-----//
			if (type == WebView.HitTestResult.IMAGE_TYPE) {

				// Video thumbnail images, found by these file names, show an error toast instead
				// of opening the viewer.
				if (extra != null) {

					boolean isYouTubeVideo = extra.contains("button_icon_video_right_menu.png") || extra.contains("video.jpg");

					// thumbnail video youtube
					if (isYouTubeVideo) {

						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
								R.string.get_data_error),
								Toast.LENGTH_SHORT).show();

						return true;

					}

				}

				Intent intent = new Intent(getActivity(), ImageViewer.class);

				String imgUrl = result.getExtra();

				// With no recorded images the tap goes back to the WebView.
				if (mImgUrls == null || mImgUrls.size() == 0)
					return false;

				// indexOf gives -1 when the tapped source is not in the list, and that value is
				// passed on as the start position.
				int pos = mImgUrls.indexOf(imgUrl);

				intent.putStringArrayListExtra("ImgUrls",
						(ArrayList<String>) mImgUrls);
				intent.putExtra("Position", pos);

				// The custom transition is used only when Utils.isEnoughRam is set.
				if (Utils.isEnoughRam) {
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.anim_detail_news_out,
										R.anim.anim_detail_news_fade_out);
				} else {
					startActivity(intent);
				}

			}

			// Taps that match no rule are swallowed, so the page never leaves the article.
			return true;
		}

	}

	/**
	 * Runs on the Timer's thread and moves the view work to the UI thread; isLive and webView are
	 * checked again there because the page can pause or be destroyed in between.
	 */
	class CustomTimeTask extends TimerTask {

		@Override
		public void run() {

			if (isLive) {

				// scroll view

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if ((isLive) && (webView != null)) {

							if (scrollY != webView.getScrollY()) {

								// show listnews suggest
								int webViewHeight = (int) (webView.getScale() * webView
										.getContentHeight());

								scrollY = webView.getScrollY();

								int posScroll = scrollY + webView.getHeight();
								// Bottom reached when scroll plus view height is within 5 px of
								// the scaled content height, which must exceed 10. Example:
								// content 1000 at scale 1.5 gives 1500; view height 800 and scroll
								// 700 give 1500 ≥ 1495, so the panel shows.
								if (webViewHeight > 10
										&& posScroll >= webViewHeight - 5) {
									visibleSuggestView();
								} else {
									invisibleSuggestView();
								}

								// An INVISIBLE WebView is made visible on the first scroll change.
								if (webView.getVisibility() == View.INVISIBLE) {
									webView.setVisibility(View.VISIBLE);
								}
							}

						}

					}
				});

			}
		}
	}

}
