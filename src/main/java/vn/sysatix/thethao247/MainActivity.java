/*
 * Acts as the launch screen: it decides how the app starts, loads configuration and home-page data
 * through a TaskNet built with this activity as its listener, then opens SlidingMenuActivity or
 * shows a dialog. onCreate picks a task mode from the singleton's offline flag and the intent
 * extras, registers for GCM, and either runs the task or offers offline, retry or quit choices.
 * onDoInBackground fills fields such as the news lists, mListMainCategory, isRequireUpdate and
 * sizeDownloadAllData, which onPostExcute reads to route the user. Dialogs appear only while
 * isLive is true, between onResume and onPause.
 */
package vn.sysatix.thethao247;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vn.sysatix.constants.IAppConstants;
import vn.sysatix.constants.IKeyConstants;
import vn.sysatix.constants.INetConstants;
import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.listener.IOnDialogClickListener;
import vn.sysatix.manager.PathManager;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.Category;
import vn.sysatix.object.ConfigObject;
import vn.sysatix.object.News;
import vn.sysatix.object.NewsDaily;
import vn.sysatix.object.NewsDetails;
import vn.sysatix.object.NewsFeatured;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.bookmark.BookmarkManager;
import vn.sysatix.thethao247.config.ConfigManager;
import vn.sysatix.thethao247.download.DownloadManager;
import vn.sysatix.thethao247.downloadall.DownloadAllManager;
import vn.sysatix.thethao247.downloadall.ServiceDownloadAll;
import vn.sysatix.thethao247.notification.NotificationConstant;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.AndroidMarketUtils;
import vn.sysatix.utils.RBLog;
import vn.sysatix.utils.Utils;
import vn.sysatix.utils.net.ImgLoader;

public class MainActivity extends Activity implements IDownloadListener, IKeyConstants, NotificationConstant, INetConstants, IAppConstants {

	/**
	 * Id passed to Utils.displayNotification when a fast download-all starts.
	 */
	protected static final int NOTIFICATION_ID = 5555;
	private String TAG = "MainActivity";
	/**
	 * Task codes that pick the branch taken in both onDoInBackground and onPostExcute.
	 */
	private final static int TASK_DEFAULT = 1;
	private final static int TASK_PUT_NOTIFICATION = 2;
	private final static int TASK_VIEW_OFFLINE = 3;
	private final static int TASK_FROM_WIDGET = 4;
	/**
	 * Set in onCreate and changed by dialog choices before runTask, so the next task run uses the
	 * new mode.
	 */
	private int mCurrentTask;
	private boolean isFromWidget;

	// declare variables
	private Context mContext;
	private ImageLoader mImgLoader;
	private DisplayImageOptions mOptions;

	private TaskNet mTaskNet;
	private boolean isPutNotification;
	/**
	 * Only true between onResume and onPause; if a result arrives while paused, onPostExcute shows
	 * no dialog and the screen stays as it is.
	 */
	private boolean isLive;

	/**
	 * Background registration with the push server; it clears itself on completion and is
	 * cancelled in onDestroy.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Set when the service reports a higher version than the installed one; onDoInBackground then
	 * returns early, so the news lists stay null.
	 */
	private boolean isRequireUpdate;

	private String firstUrl;
	/**
	 * Filled in onDoInBackground and handed to the home screen as extras by gotoSlidingMenu.
	 */
	private ArrayList<NewsDaily> mListNewsDaily;
	private ArrayList<NewsFeatured> mListNewsFeatured;
	private ArrayList<NewsFeatured> mListNewsViewest;
	/**
	 * Filled only in notification mode, from the service rather than the cache, to decide whether
	 * the home screen opens.
	 */
	private ArrayList<Category> mListMainCategory;

	/**
	 * Count of news saved by download-all; the offline option after a failed load is offered only
	 * when it is above zero.
	 */
	private int sizeDownloadAllData;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "---------------------> on create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_loading);

		// get version code and save to app
		try {
			// The singleton keeps the installed versionCode, or 0 if the package cannot be looked
			// up.
			DataTheThao247.getInstance().setVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e1) {
			DataTheThao247.getInstance().setVersionCode(0);
		}
		// init easy tracker for google analytics
		EasyTracker.getInstance().setContext(this);
		// init critiscm to log errors
		initCrittercism();

		// init data
		mContext = getApplicationContext();
		mOptions = ImgLoader.getOptions();
		mImgLoader = ImageLoader.getInstance();

		// debug time run task
		start = System.currentTimeMillis();
		// The offline flag lives in the singleton, so once the user has chosen offline in this
		// process, later launches start offline without asking.
		mCurrentTask = TASK_DEFAULT;
		if (DataTheThao247.getInstance().isViewOffline()) {
			mCurrentTask = TASK_VIEW_OFFLINE;
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// check comming from notification
			isPutNotification = bundle.getBoolean("key_is_put_notification");
			// Notification and widget launches return here, skipping GCM registration, the online
			// check and the memory check.
			if (isPutNotification) {
				mCurrentTask = TASK_PUT_NOTIFICATION;
				runTask();
				return;
			}
			isFromWidget = bundle.getBoolean("key_is_from_widget", false);
			if (isFromWidget) {
				mCurrentTask = TASK_FROM_WIDGET;
				runTask();
				return;
			}
		}

		// register notification
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		registerReceiveNotification();

		// When there is no connection, the dialog shown depends on whether cached categories exist
		// to read offline.
		if (Utils.isOnline(this)) {
			runTask();
		} else {
			// try get data in cache
			ArrayList<Category> listCategory = ApiUtils.getMainCategoryInCache(this);
			if (listCategory != null && listCategory.size() > 0) {
				// show dialog to ask user choose offline or online or quit
				AlertDialogUtils.showDialogOffline(this, getString(R.string.info), getString(R.string.view_offline_message), true, true, new IOnDialogClickListener() {

					@Override
					public void onClickOtherTask() {
						// user choose view offline
						DataTheThao247.getInstance().setIsViewOffline(true);
						mCurrentTask = TASK_VIEW_OFFLINE;
						runTask();
					}

					@Override
					public void onClickOk() {
						// Retries with the current mode, which is the default or offline mode set
						// earlier.
						runTask();
					}

					@Override
					public void onClickCancel() {
						finish();
					}
				});
			} else {
				// show dialog not found data
				AlertDialogUtils.showDialogOffline(this, getString(R.string.info), getString(R.string.lost_internet), true, false, new IOnDialogClickListener() {

					// This dialog has no offline action, so the other-task callback does nothing.
					@Override
					public void onClickOtherTask() {
					}

					@Override
					public void onClickOk() {
						runTask();
					}

					@Override
					public void onClickCancel() {
						finish();
					}
				});

			}
		}

		// The memory check runs only once: after that the stored result is reused, and false is
		// the default if nothing was stored. This runs after the task was started, so an early
		// result may still see the old isEnoughRam.
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		if (!pref.contains("Check_Memory")) {
			checkMemory();
		}
		Utils.isEnoughRam = pref.getBoolean("Check_Memory", false);

	}

	/**
	 * Sends the versionName as customVersionName; if the package lookup or the JSON put fails,
	 * Crittercism is not initialised.
	 */
	private void initCrittercism() {
		JSONObject json = new JSONObject();
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String myCustomVersionName = pInfo.versionName;
			json.put("customVersionName", myCustomVersionName);
			Crittercism.init(getApplicationContext(), getString(R.string.crittercism_id), json);
		} catch (JSONException error) {

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onPreExcute() {

	}

	@Override
	public void onDoInBackground() {
		// get fb key hash
		Utils.getFbHashKey(this);

		// get new config object from service
		ConfigObject newConfig = ApiUtils.getAppConfig();
		boolean isChangeConfig = false;
		// The fallback config has version "0", and 0 is not greater than a positive versionCode,
		// so a failed fetch never forces an update.
		if (newConfig == null) {
			// failure to get data from service, set default config
			newConfig = new ConfigObject("http://api.sportsnews.example/", "http://services.appvendor.example/apps/", "http://services.appvendor.example/mailer/fb.php?", "0", "no", "no", "");
		} else {
			// success getting data from service, save to config manager
			ConfigManager.getInstance().setNewConfig(newConfig);
		}

		// get current config object from file
		ConfigObject currentConfig = ConfigManager.getInstance().getCurrentConfigInFile(this);
		// The file is read a second time if the first read returns null; if both return null,
		// newConfig is used, so the comparison below finds no change.
		if (currentConfig == null) {
			currentConfig = ConfigManager.getInstance().getCurrentConfigInFile(this);
		}
		if (currentConfig == null) {
			// no config in file, fall back to the new config
			currentConfig = newConfig;
		}
		ConfigManager.getInstance().setCurrentConfig(currentConfig);
		try {
			// check version code app -> required update
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int version = pInfo.versionCode;
			// Example: the service reports "42" and the installed versionCode is 40, so the update
			// dialog is shown and no news or category data is loaded.
			if (Integer.parseInt(newConfig.getVersion()) > version) {
				isRequireUpdate = true;
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// check config
		if (!currentConfig.getFeedBackHost().equals(newConfig.getFeedBackHost()) || !currentConfig.getPushHost().equals(newConfig.getPushHost()) || !currentConfig.getCustomAd().equals(newConfig.getCustomAd()) || !currentConfig.getServiceHost().equals(newConfig.getServiceHost()) || !currentConfig.getTurnAdsOn().equals(newConfig.getTurnAdsOn())) {
			isChangeConfig = true;
		}

		// The three home lists are fetched in every mode, with 5 daily items.
		mListNewsDaily = ApiUtils.getListNewsDaily(5);
		mListNewsFeatured = ApiUtils.getListNewsFeatured();
		mListNewsViewest = ApiUtils.getListNewsViewest();
		// check current download all
		ArrayList<NewsDetails> listDownloadAll = DownloadAllManager.getAllNews(this);
		sizeDownloadAllData = listDownloadAll.size();
		switch (mCurrentTask) {
		case TASK_DEFAULT:
		case TASK_FROM_WIDGET:
			// get all main category include: category, second category and
			// third category
			// get from cache, fall back to the service
			ArrayList<Category> listCategory = ApiUtils.getMainCategoryInCache(this);
			if (listCategory == null) {
				listCategory = ApiUtils.getMainCategory(this);
			}
			if (listCategory != null && listCategory.size() > 0) {
				DataTheThao247.getInstance().setCategory(listCategory);
			}

			Log.d(TAG, "--------------------> create root dir");
			// The root and media download folders are created only in default and widget modes.
			PathManager.createRootDir(getPackageName());

			// create root download for media
			PathManager.createDownloadDir(getPackageName());

			Log.d(TAG, "--------------------> get list current download + bookmark");
			// get current download & bookmark
			ArrayList<News> listCurrentDownload = DownloadManager.getListCurrentDownload(this);
			DataTheThao247.getInstance().setListCurrentDownload(listCurrentDownload);
			// get current bookmark
			BookmarkManager.getListCurrentBookmark(this);

			Log.d(TAG, "--------------------> get groupnews");

			// The new config becomes current in memory and is saved to the file.
			if (isChangeConfig) {
				// save new config to manager
				ConfigManager.getInstance().setCurrentConfig(newConfig);
				// save config to file
				ConfigManager.getInstance().saveToFile(this, newConfig);
			}
			break;
		case TASK_PUT_NOTIFICATION:
			// get all main category include: category, second category and
			// third category
			// get from cache
			ArrayList<Category> listMainCategory = ApiUtils.getMainCategoryInCache(this);
			if (listMainCategory != null && listMainCategory.size() > 0) {
				DataTheThao247.getInstance().setCategory(listMainCategory);
			}
			// get main category from service, for onPostExcute
			mListMainCategory = ApiUtils.getMainCategory(this);

			// get current download & bookmark
			ArrayList<News> listCurrentDownloadNotification = DownloadManager.getListCurrentDownload(this);
			DataTheThao247.getInstance().setListCurrentDownload(listCurrentDownloadNotification);
			// get current bookmark
			BookmarkManager.getListCurrentBookmark(this);
			break;
		case TASK_VIEW_OFFLINE:
			// get all main category include: category, second category and
			// third category
			// get from cache
			ArrayList<Category> listCategoryOffline = ApiUtils.getMainCategoryInCache(this);
			if (listCategoryOffline != null && listCategoryOffline.size() > 0) {
				// save category to app
				DataTheThao247.getInstance().setCategory(listCategoryOffline);
			}

			// get current download & bookmark
			ArrayList<News> listCurrentDownloadOffline = DownloadManager.getListCurrentDownload(this);
			DataTheThao247.getInstance().setListCurrentDownload(listCurrentDownloadOffline);
			// get current bookmark
			BookmarkManager.getListCurrentBookmark(this);
			break;
		}

	}

	@Override
	public void onPostExcute() {
		Log.d(TAG, "--------------------> on Post Execute");
		// With a required update, OK opens the store and leaves this screen open, and Cancel
		// finishes it; if paused, nothing is shown.
		if (isRequireUpdate) {
			if (isLive) {
				// show dialog to notify user update
				AlertDialogUtils.showDialogOffline(this, getString(R.string.info), getString(R.string.required_update), true, false, new IOnDialogClickListener() {

					@Override
					public void onClickOtherTask() {
					}

					@Override
					public void onClickOk() {
						AndroidMarketUtils.openAppInAndroidMarket(MainActivity.this, getPackageName());
					}

					@Override
					public void onClickCancel() {
						finish();
					}
				});
			}
		} else {
			// delta is the time from onCreate to the task result.
			end = System.currentTimeMillis();
			delta = end - start;
			switch (mCurrentTask) {
			case TASK_DEFAULT:
			case TASK_FROM_WIDGET:
				// check internet
				if (Utils.isOnline(this) && DataTheThao247.getInstance().getCategory() != null) {
					if (firstUrl != null && firstUrl.length() > 0) {
						// The first image is loaded before the home screen opens; success, failure
						// and cancellation all continue to gotoSlidingMenu.
						mImgLoader.displayImage(firstUrl, new ImageView(this), null, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// goto home page
								gotoSlidingMenu();
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// goto home page
								gotoSlidingMenu();
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								// goto home page
								gotoSlidingMenu();
							}
						});
					} else {
						// goto home page
						gotoSlidingMenu();
					}

				} else {
					String message = getString(R.string.get_data_error);
					ArrayList<Category> listCate = ApiUtils.getMainCategoryInCache(this);
					// Offline reading is offered only when there are cached categories and
					// download-all content.
					if (listCate != null && listCate.size() > 0 && sizeDownloadAllData > 0) {
						message = getString(R.string.view_offline_message);
						if (isLive) {
							// request user offline or exit
							AlertDialogUtils.showDialogOffline(this, getString(R.string.info), message, true, true, new IOnDialogClickListener() {

								@Override
								public void onClickOtherTask() {
									// user choose view offline
									mCurrentTask = TASK_VIEW_OFFLINE;
									runTask();
								}

								@Override
								public void onClickOk() {
									runTask();
								}

								@Override
								public void onClickCancel() {
									finish();
								}
							});
						}
					} else {
						// check if internet is not offline
						if (!Utils.isOnline(this)) {
							message = getString(R.string.lost_internet);
						}
						if (isLive) {
							Log.d(TAG, "--------------------> null categoy");
							AlertDialogUtils.showDialogOffline(this, getString(R.string.info), message, true, false, new IOnDialogClickListener() {

								@Override
								public void onClickOtherTask() {
								}

								@Override
								public void onClickOk() {
									runTask();
								}

								@Override
								public void onClickCancel() {
									finish();
								}
							});
						}
					}
				}

				break;
			case TASK_PUT_NOTIFICATION:
				// get main category to decide notification shoud be display
				// or
				// not
				ArrayList<Category> listCategory = mListMainCategory;
				// A null or empty category list from the service closes this screen without
				// opening the app.
				if (listCategory != null && listCategory.size() > 0) {
					// start notification
					Intent notificationIntent = new Intent(this.mContext, SlidingMenuActivity.class);
					startActivity(notificationIntent);
				}
				finish();
				break;
			case TASK_VIEW_OFFLINE:
				Intent offlineIntent = new Intent(this.mContext, SlidingMenuActivity.class);
				// ReadOffline tells SlidingMenuActivity to show offline content.
				offlineIntent.putExtra("ReadOffline", true);
				startActivity(offlineIntent);
				finish();
				break;
			}
		}

	}

	/**
	 * Passes the three home lists and a false widget flag; the zoom animation is used only when
	 * the memory check found enough RAM.
	 */
	private void gotoSlidingMenu() {
		// home page
		Intent homeIntent = new Intent(this, SlidingMenuActivity.class);
		homeIntent.putExtra("key_homepage_news_daily", mListNewsDaily);
		homeIntent.putExtra("key_homepage_news_featured", mListNewsFeatured);
		homeIntent.putExtra("key_homepage_news_viewest", mListNewsViewest);
		homeIntent.putExtra("key_is_from_widget", false);

		if (Utils.isEnoughRam) {
			startActivity(homeIntent);
			overridePendingTransition(R.anim.anim_zoom_enter, R.anim.anim_zoom_enter);
		} else {
			startActivity(homeIntent);
		}
		finish();
	}

	long start;
	long end;
	long delta;

	/**
	 * Each call creates and starts a new TaskNet, because an AsyncTask-style task runs only once;
	 * the field keeps the latest for onDestroy.
	 */
	protected void runTask() {
		mTaskNet = new TaskNet(this, this);
		mTaskNet.execute();
	}

	@Override
	protected void onDestroy() {
		// Both tasks are cancelled so their callbacks do not run against a destroyed activity.
		if (mTaskNet != null) {
			mTaskNet.cancel(true);
			mTaskNet = null;
		}

		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
			mRegisterTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		isLive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isLive = true;
		super.onResume();
	}

	/**
	 * Download-all dialog: close dismisses it, fast shows a notification and starts
	 * ServiceDownloadAll with isDownloadFast, and normal first checks free space.
	 */
	protected void showDownloadAllDialog() {
		final Dialog mDialog = new Dialog(this, R.style.Theme_Dialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.popup_select_type_download);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);

		// close dialog
		Button btnClose = (Button) mDialog.findViewById(R.id.popup_download_btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});

		// download fast
		Button btnDownloadFast = (Button) mDialog.findViewById(R.id.popup_download_downloa_fast);
		btnDownloadFast.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fast download
				// show notification
				Utils.displayNotification(MainActivity.this, getString(R.string.downloading_files), 0, NOTIFICATION_ID);
				// continue download
				Intent download = new Intent(mContext, ServiceDownloadAll.class);
				download.putExtra("isDownloadFast", true);
				startService(download);
				mDialog.dismiss();

			}
		});

		// download normal
		Button btnDownloadNormal = (Button) mDialog.findViewById(R.id.popup_download_downloa_normal);
		btnDownloadNormal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// normal
				long mem = PathManager.getFreeDownloadAllMemory(MainActivity.this);
				// Example: mem 20 shows a warning whose OK still starts the normal download, while
				// Cancel leaves the dialog open; -1 skips the warning.
				if (mem <= 30 && mem != -1) {
					// need to clear cache
					AlertDialogUtils.showInfoDialog(MainActivity.this, getString(R.string.info), getString(R.string.not_enough_space), true, new IOnDialogClickListener() {

						@Override
						public void onClickOtherTask() {

						}

						@Override
						public void onClickOk() {
							// start download normal do not allow quick download
							startDownloadNormal();
							mDialog.dismiss();
						}

						@Override
						public void onClickCancel() {

						}
					});
				} else {
					// start download normal do not allow quick download
					startDownloadNormal();
					mDialog.dismiss();
				}
			}
		});

		mDialog.show();
	}

	protected void startDownloadNormal() {
	}

	/**
	 * Registers the device with GCM and, if needed, the reg id with the push
	 * server.
	 */
	private void registerReceiveNotification() {
		final String regId = GCMRegistrar.getRegistrationId(this);
		Log.d("MainActivity", "regId =" + regId);
		SharedPreferences wmbPreference = PreferenceManager.getDefaultSharedPreferences(this);
		// On the first launch the flag is committed before the GCM unregister and register calls,
		// so this block runs once per install.
		final boolean isFirstRun = wmbPreference.getBoolean("FIRSTRUN", true);
		if (isFirstRun) {
			// code to run once
			SharedPreferences.Editor editor = wmbPreference.edit();
			editor.putBoolean("FIRSTRUN", false);
			editor.commit();
			Log.d(TAG, "1st run");
			GCMRegistrar.unregister(this);
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
		// With no registration id yet, GCM registration is started.
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			// With an id that the push server does not have, the id is sent to ApiUtils.registerId
			// in the background, and GCM is unregistered if that fails.
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Skips registration.
				RBLog.d(TAG, "isRegisteredOnServer =");

			} else {
				// Try to register again, but not in the UI thread.
				// The task is cancelled in onDestroy().
				final Context context = this;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						Log.d(TAG, "run AsyncTask ");
						boolean registered = ApiUtils.registerId(context, regId);
						// server registration failed, unregister from GCM
						if (!registered) {
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Clearing the field means onDestroy will not cancel a finished task.
						mRegisterTask = null;
					}
				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	/**
	 * Checks whether the device has more than 256 MB of RAM and stores the
	 * result in the preferences.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	public void checkMemory() {
		boolean isEnough = false;
		// Threshold in MB; the device needs more than this.
		int ram = 256;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// read total memory from the first line of /proc/meminfo (in kB)
			String path = "/proc/meminfo";
			try {
				FileReader fileReader = new FileReader(path);
				BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
				String line = bufferedReader.readLine();
				// Example: "MemTotal: 524288 kB" splits to parts[1] = 524288, which is 536870912
				// bytes, or 512 MB, above 256, so the result is true.
				String[] parts = line.split("\\s+");

				for (String s : parts) {
					Log.i(line, s + "\t");
				}
				// transform KB to B
				long initial_memory = Integer.valueOf(parts[1]).intValue() * 1024;
				bufferedReader.close();
				if ((initial_memory / 1024 / 1024) > ram) {
					isEnough = true;
				}

			} catch (IOException e) {
			}
		} else {
			ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			actManager.getMemoryInfo(memInfo);
			// totalMem is in bytes; dividing twice gives MB for the same comparison.
			long totalMemory = memInfo.totalMem / 1024 / 1024;
			if (totalMemory > ram) {
				isEnough = true;
			}
		}

		SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stored under the same key that onCreate checks, so the check is not repeated.
		editor.putBoolean("Check_Memory", isEnough);

		editor.commit();
	}

	@Override
	protected void onStart() {
		// Analytics sessions start here and end in onStop.
		EasyTracker.getInstance().activityStart(this);
		FlurryAgent.onStartSession(this, getString(R.string.flurry_id));
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
