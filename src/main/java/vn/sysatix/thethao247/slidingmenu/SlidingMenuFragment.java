/*
 * Builds and drives the side menu: an expandable list over the shared category list and a fixed
 * list of extra entries, whose group and child clicks either swap the main content through the
 * hosting activity or open dialogs. onCreateView registers two broadcast receivers and then runs
 * initModel, initUI, initController and createListNotification in that order, because each step
 * reads fields the step before it set, such as the font, the entry list and the adapter. Badge
 * counts for bookmarks, downloads, download-all and notifications are pushed into the adapter on
 * creation, on resume and whenever either broadcast arrives. Feedback is sent through a TaskNet
 * that calls back into this fragment's listener methods, and the download-all dialog starts
 * ServiceDownloadAll with a fast or normal flag.
 */
package vn.sysatix.thethao247.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import vn.sysatix.adapter.NotificationAdapter;
import vn.sysatix.constants.IAppConstants;
import vn.sysatix.constants.IBroadcastConstants;
import vn.sysatix.constants.IDownloadConstants;
import vn.sysatix.constants.IKeyConstants;
import vn.sysatix.constants.IWebviewConstants;
import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.listener.IOnDialogClickListener;
import vn.sysatix.manager.PathManager;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.net.ListExcuteThread;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.Category;
import vn.sysatix.object.IntroObject;
import vn.sysatix.object.News;
import vn.sysatix.object.NotificationObject;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.SearchActivity;
import vn.sysatix.thethao247.bookmark.BookmarkFragment;
import vn.sysatix.thethao247.bookmark.BookmarkManager;
import vn.sysatix.thethao247.category.CategoryFragment;
import vn.sysatix.thethao247.download.DownloadFragment;
import vn.sysatix.thethao247.downloadall.DownloadAllFragment;
import vn.sysatix.thethao247.downloadall.ServiceDownloadAll;
import vn.sysatix.thethao247.homepage.HomePagerFragment;
import vn.sysatix.thethao247.notification.NotificationConstant;
import vn.sysatix.thethao247.notification.NotificationNetlinkManager;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.SharedPreferencesUtils;
import vn.sysatix.utils.StringUtils;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;
import vn.sysatix.utils.net.ImgLoader;

/**
 * Implementing IDownloadListener lets the fragment pass itself to TaskNet as the feedback
 * callback, and the constant interfaces make values such as NOTIFICATION_ID and CATEGORY_VIDEO_ID
 * usable without qualification.
 */
public class SlidingMenuFragment extends Fragment implements
		IBroadcastConstants, IDownloadListener, OnClickListener ,IDownloadConstants,NotificationConstant,
		IWebviewConstants,IKeyConstants,IAppConstants{

	private RelativeLayout search_ly;
	private ImageView downloadAll;
	private ExpandableListView menu;
	/**
	 * Static so that notif() can refresh it without an instance; it is replaced each time initUI
	 * runs, so notif() always targets the most recently created adapter.
	 */
	public static ExpandableMenuAdapter menuAdapter;
	private Context mContext;
	private List<Category> categoryList;
	/**
	 * The order of these entries matters, because the header switch in onChildClick maps child
	 * positions 0 to 5 to them by index.
	 */
	private List<String> expasionList;
	private Typeface font;
	private TaskNet mTaskNet;
	/**
	 * Both dialogs are built once and then reused, unlike the download-all and feedback dialogs,
	 * which are rebuilt on every call.
	 */
	private Dialog mDialogNotification, mIntroAppDialog;
	/**
	 * strEmail and strMessage are written by the feedback send button and read later by
	 * onDoInBackground, so they must be set before doTask runs.
	 */
	protected String strEmail;
	protected String strMessage;
	/**
	 * Written by onDoInBackground and read by onPostExcute to choose the success or failure
	 * message.
	 */
	private boolean isSendFeedBack;
	private NotificationAdapter mNotificationAdapter;
	private View view;
	/**
	 * True only between onResume and onPause; onPostExcute uses it to skip the result dialog while
	 * the fragment is not in the foreground.
	 */
	private boolean isLive;
	boolean isHiddenInvitation;
	boolean isShowedInvitation;
	 private DisplayImageOptions mOptions;
	    private ImageLoader mImgLoader;
    /**
     * -1 means no group has been clicked yet, so the first click has nothing to collapse.
     */
    private int lastExpandedGroupPosition = -1;
	String s = "test";
	/**
	 * return new instance of class
	 * 
	 * @return
	 */
	public static Fragment newInstance() {
		return new SlidingMenuFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_slidingmenu, container, false);
		
		mOptions = ImgLoader.getOptions();
	    mImgLoader = ImageLoader.getInstance();
		// Both receivers are registered on the activity here and unregistered in onDestroy, so
		// these two calls must stay paired with the unregister calls there.
		getActivity().registerReceiver(receiverDownloadall,
				new IntentFilter("vn.sysatix.android.service.receiver"));// seting
																			// display
																			// number
																			// of
																			// listview
		getActivity()
				.registerReceiver(
						mHandleMessageReceiver,
						new IntentFilter(
								"vn.sysatix.thethao247.DISPLAY_MESSAGE"));
		// initUI reads the font and expasionList set by initModel, and both initController and
		// createListNotification use the adapter that initUI creates, so this order cannot change.
		initModel();
		initUI(view);
		initController();
		createListNotification();
		return view;
	}

	/**
	 * initModel
	 */
	private void initModel() {
		// The host activity doubles as the context for dialogs and adapters, and onClick later
		// casts it to Activity for the transition animation.
		mContext = getActivity();
		font =TypeFaceProvider.getTypeFaceUTMAvo(mContext);
		expasionList = new ArrayList<String>();
		expasionList.add(getString(R.string.sm_notification));// 0
		expasionList.add(getString(R.string.sm_bookmark));// 1
		expasionList.add(getString(R.string.sm_download));// 2
		expasionList.add(getString(R.string.sm_download_all));// 3
		expasionList.add(getString(R.string.sm_footer_feedback));// 4
		expasionList.add(getString(R.string.sm_footer_intro));// 5
  
	}

	/**
	 * use to init the UI for the fragment
	 * 
	 * @param parent
	 */
	private void initUI(View parent) {

		downloadAll = (ImageView) parent.findViewById(R.id.sm_download_all);
		search_ly = (RelativeLayout) parent.findViewById(R.id.sm_header);
		menu = (ExpandableListView) parent.findViewById(R.id.expandableListView);
		categoryList = DataTheThao247.getInstance().getCategory();
		menuAdapter = new ExpandableMenuAdapter(mContext, categoryList, expasionList);

		// A null download list leaves that badge at whatever default the adapter holds, while an
		// empty list sets it to zero.
		menuAdapter.setBookmarkCount(BookmarkManager.getSizeBookmark());
		ArrayList<News> listCurrentDownload = DataTheThao247.getInstance().getListCurrentDownload();
		if (listCurrentDownload != null) {
			menuAdapter.setDownloadCount(listCurrentDownload.size());

		}
		ArrayList<News> listDownloadAll = DataTheThao247.getInstance().getListDownloadAllNews();
		if (listDownloadAll != null) {
			menuAdapter.setDownloadAllCount(listDownloadAll.size());
		}
		menu.setAdapter(menuAdapter);
		// Zero divider height and a null group indicator remove the default separators and arrows,
		// so the row layouts decide the whole look.
		menu.setDividerHeight(0);
		menu.setGroupIndicator(null);
		// Built up front so that showIntroAppDialog only has to show it.
		createIntroAppDialog();
	}

	/**
	 * use to add listener for UI on the fragment and implement OnChildClick ,
	 * OnGroupClick
	 */
	private void initController() {
		
		downloadAll.setOnClickListener(this);
		search_ly.setOnClickListener(this);
		menu.setSmoothScrollbarEnabled(true);
		menu.setOnGroupClickListener(new OnGroupClickListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Collapses the group clicked last when a different group is clicked, so clicking
				// group 2 and then group 4 closes group 2 first.
				if (lastExpandedGroupPosition != -1
						&& groupPosition != lastExpandedGroupPosition) {
					menu.collapseGroup(lastExpandedGroupPosition);
				}
				lastExpandedGroupPosition = groupPosition;

				// Group 0 also fails the range check below, because it requires a position greater
				// than 0, so after the home pager is shown it falls into the final else branch and
				// toggles its expansion too.
				if (groupPosition == 0) {
					menuAdapter.setSelectedGroupPos(0);
					menuAdapter.setSelectedChildPos(100);
					Fragment homepageFragment = HomePagerFragment.newInstance();
					switchFragment(homepageFragment);
				}
				// Groups 1 up to categoryList.size() - 1 are category groups; any other position
				// only toggles its expansion.
				if (groupPosition > 0 && groupPosition < categoryList.size()) {
					Fragment contentFrag = HomePagerFragment.newInstance();
					Category category = categoryList.get(groupPosition);
					menuAdapter.setSelectedGroupPos(groupPosition);
					menuAdapter.setSelectedChildPos(100);
					menuAdapter.notifyDataSetChanged();

					// expandGroup returns false when the group is already expanded, so a second
					// click on an open category collapses it without switching content, while a
					// first click expands it, selects it and opens its CategoryFragment.
					if (category.getListChildCategory().size() > 0) {

						if (!menu.expandGroup(groupPosition)) {
							menu.collapseGroup(groupPosition);

						} else {
							menu.expandGroup(groupPosition);
							menu.setSelectedGroup(groupPosition);
							contentFrag = CategoryFragment.newInstance(
									category, false);
							if (contentFrag != null) {
								final Fragment temp = contentFrag;
								// Posting with a 1 ms delay makes switchFragment run on a later
								// pass of the main loop, after this click callback and the list
								// update have returned.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										switchFragment(temp);
									}
								}, 1);
							}
						}

					} else {
						// A category without child categories has nothing to expand, so its
						// fragment is always shown.
						contentFrag = CategoryFragment.newInstance(category,
								false);
						if (contentFrag != null) {
							final Fragment temp = contentFrag;
							new Handler().postDelayed(new Runnable() {
								public void run() {
									switchFragment(temp);
								}
							}, 1);
						}

					}

				} else {
					// Reached for group 0 and for positions at or past categoryList.size(); it
					// only toggles expansion, using the same expandGroup return value as above.
					if (!menu.expandGroup(groupPosition)) {
						menu.collapseGroup(groupPosition);
					} else {
						menu.expandGroup(groupPosition);
						menu.setSelectedGroup(groupPosition);
					}
				}
				// Returning true consumes the click, so the list's own expand and collapse
				// handling does not run on top of the manual calls above.
				return true;
			}

		});

		menu.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Sets the adapter's static selection fields directly, whereas the group handler
				// goes through the setters on the instance.
				ExpandableMenuAdapter.selectedGroupPosition = groupPosition;
				ExpandableMenuAdapter.selectedChildPosition = childPosition;
				menuAdapter.notifyDataSetChanged();
				// Cleared on every child click; only case 3 below sets it back to true.
				DataTheThao247.getInstance().setIsViewDownloadAllFragment(false);
				Fragment contentFrag = null;
				if (groupPosition >= 0 && groupPosition < categoryList.size()) {
					// Re-reads the category list before indexing, so the child is looked up in the
					// singleton's current data rather than in the list captured by initUI.
					categoryList = DataTheThao247.getInstance().getCategory();
					Category category = categoryList.get(groupPosition);
					// category 6 holds the video sub-categories
					boolean isVideoChildCategory = category.getId() == CATEGORY_VIDEO_ID;
					contentFrag = CategoryFragment.newInstance(category
							.getListChildCategory().get(childPosition), isVideoChildCategory);

				} else {// expandable header menu
					// Children outside the category range follow expasionList's order. Cases 0, 4
					// and 5 open dialogs and leave contentFrag null, so no content switch follows
					// them.
					switch (childPosition) {
					case 0:
						showListNotification();
						break;

					case 1:
						contentFrag = BookmarkFragment.newInstance();
						break;

					case 2:
						contentFrag = DownloadFragment.newInstance();
						break;
					case 3:
						DataTheThao247.getInstance().setIsViewDownloadAllFragment(true);
						contentFrag = DownloadAllFragment.newInstance();
						break;
					case 4:
						showFeedBackDialog();
						break;
					case 5:
						showIntroAppDialog();
						break;
					
					// For other positions, offline mode shows the download-all list; otherwise
					// childPosition indexes the top-level category list directly, so child 7 opens
					// categoryList.get(7).
					default:
						if (DataTheThao247.getInstance().isViewOffline()) {
							contentFrag = DownloadAllFragment.newInstance();
							break;
						} else {
							categoryList = DataTheThao247.getInstance()
									.getCategory();
							Category category = categoryList.get(childPosition);
							contentFrag = CategoryFragment.newInstance(category, false);
							break;
						}
					}
				}
				// One deferred switch serves every branch that produced a fragment.
				if (contentFrag != null) {
					final Fragment temp = contentFrag;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							switchFragment(temp);
						}
					}, 1);
				}

				return true;
			}

		});

		// Tracks scroll direction when the scroll state changes by comparing the first visible
		// position with the previous one; going from position 3 to 5 sets mIsScrollingUp to false,
		// going from 5 to 3 sets it to true, and an equal position leaves it unchanged.
		menu.setOnScrollListener(new OnScrollListener() {
			int lastVisibleItem = 0;
			boolean isScrollingDown = false;
			private int mLastFirstVisibleItem;
private boolean mIsScrollingUp;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				final ListView lw = menu;
				// Reacts only when the event comes from the menu list itself.
				if (view.getId() == lw.getId()) {
				    final int currentFirstVisibleItem = lw.getFirstVisiblePosition();
				    if (currentFirstVisibleItem > mLastFirstVisibleItem) {
				        mIsScrollingUp = false;
				    } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
				        mIsScrollingUp = true;
				    }
					
				    mLastFirstVisibleItem = currentFirstVisibleItem;
				}
			
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * use to prepare created show notificaion list
	 */
	private void createListNotification() {
		mDialogNotification = new Dialog(mContext, R.style.Theme_Dialog);
		mDialogNotification.requestWindowFeature(Window.FEATURE_NO_TITLE);// tat
																			// title
		mDialogNotification.setContentView(R.layout.popup_list_notification);
		mDialogNotification.setCancelable(true);
		mDialogNotification.setCanceledOnTouchOutside(true);
		TextView header = (TextView) mDialogNotification.findViewById(R.id.popup_notification_title);
		header.setTypeface(font);
		TextView mTextView = (TextView) mDialogNotification
				.findViewById(R.id.tv_notification_no_data);
		mTextView.setTypeface(font);
		Button btnClose = (Button) mDialogNotification
				.findViewById(R.id.popup_download_btn_close);
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialogNotification.dismiss();
			}
		});
		// When stored notifications exist, the badge is set, the list adapter is created and the
		// no-data label is hidden; otherwise mNotificationAdapter stays null and
		// showListNotification retries the creation later.
		ArrayList<NotificationObject> listCurrentNotification = NotificationNetlinkManager
				.getListCurrentNotification(mContext);
		if (listCurrentNotification != null
				&& listCurrentNotification.size() > 0) {
			ListView mListView = (ListView) mDialogNotification
					.findViewById(R.id.listview);
			menuAdapter.setNotifyCount(listCurrentNotification.size());
			menuAdapter.notifyDataSetChanged();
			mNotificationAdapter = new NotificationAdapter(mContext,
					listCurrentNotification);
			mListView.setAdapter(mNotificationAdapter);
			mTextView.setVisibility(View.GONE);
		}

	}

	/**
	 * Use to display the notification list
	 */
	protected void showListNotification() {
		// If an adapter exists, its data is swapped for the latest list; otherwise one is created
		// now, provided the list has become non-empty since createListNotification ran.
		if (mNotificationAdapter != null) {
			ArrayList<NotificationObject> listCurrentNotification = NotificationNetlinkManager
					.getListCurrentNotification(mContext);
			if (listCurrentNotification != null
					&& listCurrentNotification.size() > 0) {
				// The stored count under key_notification_size is the value that both receivers
				// and the show path below read back as the notification badge.
				SharedPreferencesUtils.saveIntSetting(mContext,
						"key_notification_size", listCurrentNotification.size());
				mNotificationAdapter.changeData(listCurrentNotification);
				mNotificationAdapter.notifyDataSetChanged();
			}

		} else {
			ArrayList<NotificationObject> listCurrentNotification = NotificationNetlinkManager
					.getListCurrentNotification(mContext);
			if (listCurrentNotification != null
					&& listCurrentNotification.size() > 0) {
				SharedPreferencesUtils.saveIntSetting(mContext,
						"key_notification_size", listCurrentNotification.size());

				ListView mListView = (ListView) mDialogNotification
						.findViewById(R.id.listview);
				TextView mTextView = (TextView) mDialogNotification
						.findViewById(R.id.tv_notification_no_data);
				mTextView.setTypeface(font);
				mNotificationAdapter = new NotificationAdapter(mContext,
						listCurrentNotification);
				mListView.setAdapter(mNotificationAdapter);
				mTextView.setVisibility(View.GONE);
			}
		}

		// The badge is refreshed only when the dialog is actually opened; it shows the saved
		// count, which is 0 if nothing has been saved yet, so with 3 stored notifications the save
		// above writes 3 and the badge becomes 3.
		if (!mDialogNotification.isShowing()) {
			mDialogNotification.show();
			final int sizeNotification = SharedPreferencesUtils.getIntSetting(getActivity(), "key_notification_size", 0);
			menuAdapter.setNotifyCount(sizeNotification);
			menuAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * switch the content for the main screen and hide the menu
	 * 
	 * @param fragment
	 */
	private void switchFragment(Fragment fragment) {
		// Does nothing when the fragment is detached or hosted by another activity, so a deferred
		// switch that fires after detachment is dropped.
		if (getActivity() != null
				&& getActivity() instanceof SlidingMenuActivity) {
			SlidingMenuActivity slidingActivity = (SlidingMenuActivity) getActivity();
			slidingActivity.switchContent(fragment);

		}

	}

	public static void notif() {
		menuAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Handles the download service broadcast by refreshing all four badges from the singleton, the
	 * preferences and BookmarkManager, then redraws the menu once at the end.
	 */
	private BroadcastReceiver receiverDownloadall = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<News> listDownloadedNews = DataTheThao247.getInstance()
					.getListDownloadAllNews();
			// An empty download-all list sets the count to zero.
			if (listDownloadedNews != null) {
				if (menuAdapter != null) {
					menuAdapter.setDownloadAllCount(listDownloadedNews.size());
				}
			}
			// The notification badge is re-read from preferences, using 0 when no count has been
			// saved.
			final int sizeNotification = SharedPreferencesUtils.getIntSetting(getActivity(), "key_notification_size", 0);
			menuAdapter.setNotifyCount(sizeNotification);
			ArrayList<News> listDownload = DataTheThao247.getInstance()
					.getListCurrentDownload();
			if (listDownload != null && listDownload.size() >= 0) {
				menuAdapter.setDownloadCount(listDownload.size());
			}

			final int size = BookmarkManager.getSizeBookmark();
			menuAdapter.setBookmarkCount(size);
			menuAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * Triggered by the display-message broadcast; it refreshes only the notification badge, using
	 * the count last saved by showListNotification.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			int sizeNotification = SharedPreferencesUtils.getIntSetting(
					getActivity(), "key_notification_size", 0);
			menuAdapter.setNotifyCount(sizeNotification);
			menuAdapter.notifyDataSetChanged();

		
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.sm_download_all:
			showDownloadAllDialog();
			break;

		case R.id.sm_header:
			// When Utils.isEnoughRam is set, the search screen opens with the custom transition
			// animations; otherwise it opens with the default transition.
			if (Utils.isEnoughRam) {
				intent = new Intent(mContext, SearchActivity.class);
				mContext.startActivity(intent);
				if (mContext != null) {
					((Activity) mContext)
							.overridePendingTransition(
									R.anim.anim_detail_news_out,
									R.anim.anim_detail_news_fade_out);
				}
			} else {
				intent = new Intent(mContext, SearchActivity.class);
				mContext.startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Show popup download type
	 */
	private void showDownloadAllDialog() {
		// A new dialog is built on every call, so its listeners close over this instance of
		// mDialog.
		final Dialog mDialog = new Dialog(mContext, R.style.Theme_Dialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// tat title
		mDialog.setContentView(R.layout.popup_select_type_download);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		TextView title=(TextView)mDialog.findViewById(R.id.popup_downloadall_title);
		title.setTypeface(font);
		TextView content=(TextView)mDialog.findViewById(R.id.popup_download_tv_description);
		content.setTypeface(font);
		Button btnClose = (Button) mDialog.findViewById(R.id.popup_download_btn_close);
		btnClose.setTypeface(font);
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});

		Button btnDownloadFast = (Button) mDialog.findViewById(R.id.popup_download_downloa_fast);
		btnDownloadFast.setTypeface(font);
		// Fast mode posts the progress notification, starts the service with isDownloadFast set to
		// true and closes the dialog without checking free space.
		btnDownloadFast.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.displayNotification(mContext,
						getString(R.string.downloading_files), 0, NOTIFICATION_ID);
				Intent download = new Intent(getActivity()
						.getApplicationContext(),
						ServiceDownloadAll.class);
				download.putExtra("isDownloadFast", true);
				getActivity()
						.startService(download);
				mDialog.dismiss();
			}
		});
		Button btnDownloadNormal = (Button) mDialog.findViewById(R.id.popup_download_downloa_normal);
		btnDownloadNormal.setTypeface(font);
		btnDownloadNormal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A result of -1 skips the warning. For example, 20 or 30 shows the info dialog
				// and starts the download only if OK is pressed, while 31 starts it at once;
				// cancel leaves the selection dialog open.
				long mem = PathManager
						.getFreeDownloadAllMemory(getActivity());
				if (mem <= 30 && mem != -1) {
					AlertDialogUtils
							.showInfoDialog(
									getActivity(),
									getString(R.string.info),
									getString(R.string.not_enough_space),true,
									new IOnDialogClickListener() {

										@Override
										public void onClickOk() {
											startDownloadNormal();
											mDialog.dismiss();
										}

										@Override
										public void onClickCancel() {

										}
										@Override
										public void onClickOtherTask() {
											
										}
									});

				} else {
					startDownloadNormal();
					mDialog.dismiss();
				}
			}
		});

		mDialog.show();
	}

	/**
	 * This function start download normal
	 */
	protected void startDownloadNormal() {
		// Shares the notification and service start with fast mode; the only difference is the
		// false isDownloadFast extra.
		Utils.displayNotification(mContext,
				getString(R.string.downloading_files), 0, NOTIFICATION_ID);

		Intent download = new Intent(getActivity().getApplicationContext(),
				ServiceDownloadAll.class);
		download.putExtra("isDownloadFast", false);// che do down thuong
		getActivity().startService(download);
	}

	/**
	 * This function just show feedback
	 */
	public void showFeedBackDialog() {
		final Dialog mDialog = new Dialog(mContext, R.style.Theme_Dialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// tat title
		mDialog.setContentView(R.layout.popup_feedback);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		final EditText content = (EditText) mDialog
				.findViewById(R.id.fb_content);
		content.setTypeface(font);
		

		final EditText email = (EditText) mDialog.findViewById(R.id.fb_email);
		Button send = (Button) mDialog.findViewById(R.id.fb_bt_send);
		TextView header = (TextView) mDialog.findViewById(R.id.fb_header);
		TextView contentTitle = (TextView) mDialog
				.findViewById(R.id.fb_content_title);
		TextView emailTitle = (TextView) mDialog
				.findViewById(R.id.fb_email_title);
		header.setTypeface(font);
		contentTitle.setTypeface(font);
		emailTitle.setTypeface(font);
		send.setTypeface(font);
		email.setTypeface(font);
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				strEmail = email.getText().toString();
				strMessage = content.getText().toString();

				// Empty fields are checked before the email format, and only input that passes
				// both checks closes the dialog and starts the send.
				if (strEmail.equals("")
						|| strMessage.equals("")) {
					AlertDialogUtils.showInfoDialog(getActivity(),
							getString(R.string.info),
							getString(R.string.edittext_null),false,null);
				} else if (!StringUtils.isEmailAddressValid(strEmail)) {
					AlertDialogUtils.showInfoDialog(getActivity(),
							getString(R.string.info),
							getString(R.string.invalid_email),false,null);
				} else {
					mDialog.dismiss();
					doTask();
				}
			}
		});
		
		// Forces the soft keyboard to show whenever the message field gains focus.
		content.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mDialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			 
				
			}
		});
		mDialog.show();

	}

	/**
	 * use to run backgournd to send feedback to the server
	 */
	protected void doTask() {
		// Any earlier task is cancelled and dropped before a new one starts, so mTaskNet tracks at
		// most one feedback send.
		if (mTaskNet != null) {
			mTaskNet.cancel(true);
			mTaskNet = null;
		}
		// The fragment passes itself as the listener, so TaskNet drives onPreExcute,
		// onDoInBackground and onPostExcute below.
		mTaskNet = new TaskNet(getActivity(), this);
		mTaskNet.execute();

	}

	@Override
	public void onPreExcute() {

	}

	@Override
	public void onDoInBackground() {
		// The outcome is kept in a field because onPostExcute takes no arguments and reads it from
		// there.
		isSendFeedBack = ApiUtils.sendFeedback(getActivity(), strEmail,
				strMessage);
	}

	@Override
	public void onPause() {
		isLive=false;
		super.onPause();
		
	}

	@Override
	public void onResume() {
		isLive=true;
		// Download and bookmark badges are refreshed on every resume, because they may have
		// changed while another screen was in front.
		ArrayList<News> listDownload = DataTheThao247.getInstance()
				.getListCurrentDownload();
		if (listDownload != null && listDownload.size() >= 0) {
			menuAdapter.setDownloadCount(listDownload.size());
		}
		
		int size = BookmarkManager.getSizeBookmark();
		menuAdapter.setBookmarkCount(size);
		menuAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Unregisters both receivers registered in onCreateView, cancels any pending feedback task
		// and shuts down ListExcuteThread's shared instance.
		getActivity().unregisterReceiver(receiverDownloadall);
		getActivity().unregisterReceiver(mHandleMessageReceiver);
		if(mTaskNet!=null){
			mTaskNet.cancel(true);
			mTaskNet=null;
		}
		if (view != null) {
			view = null;
		}
		ListExcuteThread.getInstance().onDestroy();
		Log.e("Sliding menu fragment", "-------------> on destroy");
		super.onDestroy();
	}

	@Override
	public void onPostExcute() {
		// A result that arrives while the fragment is paused is discarded and no dialog is shown.
		if(isLive){
		if (isSendFeedBack) {
			AlertDialogUtils
					.showInfoDialog(getActivity(),
							getString(R.string.info),
							getString(R.string.send_feedback_success),false,null);
		} else {
			AlertDialogUtils.showInfoDialog(getActivity(),
					getString(R.string.info),
					getString(R.string.send_feedback_fail),false,null);

		}
		}
	}
	
	
	/* 
	 * Create the dialog introducing the app  */
	private void createIntroAppDialog() {
		// The intro text comes from the about_app string resource; the second constructor argument
		// is passed empty.
		IntroObject mIntroObject = new IntroObject(getResources().getString(R.string.about_app), "");
		
		mIntroAppDialog = new Dialog(mContext, R.style.Theme_Dialog);
		mIntroAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mIntroAppDialog.setContentView(R.layout.popup_intro_app);
		mIntroAppDialog.setCancelable(true);
		mIntroAppDialog.setCanceledOnTouchOutside(true);
		TextView header = (TextView) mIntroAppDialog
				.findViewById(R.id.popup_intro_title);
		header.setTypeface(font);
		Button btnClose = (Button) mIntroAppDialog
				.findViewById(R.id.popup_download_btn_close);
		btnClose.setTypeface(font);
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mIntroAppDialog.dismiss();
			}
		});
		
		ImageView view = (ImageView) mIntroAppDialog.findViewById(R.id.imageview);

		WebView mWebView = (WebView) mIntroAppDialog
				.findViewById(R.id.webview);
		// Single-column layout makes the WebView fit the text to the dialog width.
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		String html = genHtml(mIntroObject);
		// With a null base URL, the page is loaded as UTF-8 HTML straight from the generated
		// string.
		mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
	

    /**
     * Wraps the intro text in a justified, padded div and inserts it as-is, so any markup in the
     * string resource renders as HTML.
     */
    @SuppressLint("NewApi") private String genHtml(IntroObject mIntroObject) {
        return "<!DOCTYPE html>"
                + " <html> "
                + "<head> "
                + "<meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" > "
                + "<title>My HTML</title>"
                + " </head>"
                + " <body>"
                + "<div style=\"text-align: justify; padding: 0 1em; \">"
                + mIntroObject.getText() + "</div>"
                + "</body>"
                + "</html>";
    }
	private void showIntroAppDialog() {
		// Shows the prebuilt dialog only if it exists and is not already on screen, so repeated
		// clicks do not stack calls to show.
		if(mIntroAppDialog!=null&&!mIntroAppDialog.isShowing()){
		mIntroAppDialog.show();
		}
	}

}
