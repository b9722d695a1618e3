/*
 * Shows a swipeable gallery of image URLs from the launching intent and lets the user download the
 * current image through ServiceDownload or share it as a Facebook photo. Sharing runs in stages:
 * the share button starts a TaskNet whose listener callbacks here fetch and decode the image into
 * shareBitmap, onPostExcute shows a preview dialog, and that dialog's share button opens a
 * Facebook session and calls performPublish. performPublish posts at once when publish_actions is
 * granted, or requests it and resumes in onSessionStateChange. pendingAction carries the waiting
 * step between these callbacks and survives recreation through the saved state.
 */
package vn.sysatix.thethao247.detailnews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;
import ru.truba.touchgallery.TouchView.InputStreamWrapper;

import vn.sysatix.facebook.PendingAction;
import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.NewsDetails;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.download.ServiceDownload;
import vn.sysatix.thethao247.pager.UnderlinePageIndicator;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;

public class ImageViewer extends Activity implements View.OnClickListener,
		IDownloadListener {

	public static final String IMG_PATH = "sdcard/netlink/thethao247/images/";

	private GalleryViewPager mViewPager;
	private UnderlinePageIndicator indicator;
	private List<String> mImgUrls;
	private ImageView down;
	private ImageView btnDownload;
	private boolean isLive;
	private String mImgUri;
	private String mImgPath;

	private UiLifecycleHelper uiHelper;
	/**
	 * Given to UiLifecycleHelper so session state changes reach onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	/**
	 * Only logs the outcome of FacebookDialog calls that return through onActivityResult.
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
			Log.d("HelloFacebook", "Success!");
		}
	};

	public final String[] PERMISSIONS = new String[] { "publish_stream" };
	/**
	 * The one permission that hasPublishPermission checks and performPublish requests.
	 */
	private final String PERMISSION = "publish_actions";
	private final String PENDING_ACTION_BUNDLE_KEY = "vn.sysatix.nguoiduatin:PendingAction";
	/**
	 * The action to run once publishing is allowed; NONE means nothing is waiting.
	 */
	private PendingAction pendingAction = PendingAction.NONE;

	/**
	 * Set by the pager's item-change listener; the background share load reads this field rather
	 * than mImgUri.
	 */
	private String mCurrentBitmapUrl;

	private Dialog mShareImageDialog;
	private Bitmap shareBitmap;
	private TaskNet mTaskNet;
	private NewsDetails mNewsDetails;
	private EditText mEditText;
	private Typeface font;

	/**
	 * When an action is waiting and login or authorization is cancelled or refused, shows a
	 * "permission not granted" dialog and drops the action; an OPENED_TOKEN_UPDATED state, which
	 * follows a new permission grant, runs the waiting action instead. Other states leave
	 * pendingAction untouched.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (pendingAction != PendingAction.NONE
				&& (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.info)
					.setMessage(R.string.permission_not_granted)
					.setPositiveButton(R.string.ok, null).show();
			pendingAction = PendingAction.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			handlePendingAction();
		}
	}

	private void handlePendingAction() {
		// Only POST_PHOTO triggers work; NONE falls through to do nothing.
		switch (pendingAction) {
		case POST_PHOTO:
			postPhoto();
			break;
		default:
			break;
		}
	}

	/**
	 * Example: with an open session lacking publish_actions, pendingAction becomes POST_PHOTO and
	 * a permission request starts; the grant arrives as OPENED_TOKEN_UPDATED and postPhoto runs.
	 * With no active session and allowNoSession false, nothing is stored or run; a session that
	 * exists but is not open keeps the action stored without running it.
	 */
	private void performPublish(PendingAction action, boolean allowNoSession) {
		Session session = Session.getActiveSession();
		if (session != null) {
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
	 * Posts shareBitmap as the "picture" parameter, plus the dialog text as "message" when it is
	 * not blank, to me/photos asynchronously; the callback shows a success or failure toast.
	 * Without permission it only marks POST_PHOTO as waiting.
	 */
	private void postPhoto() {
		if (hasPublishPermission()) {
			Bundle parameters = new Bundle(1);
			parameters.putParcelable("picture", shareBitmap);
			String message = mEditText.getText().toString().trim();
			if (message != null && message.length() > 0) {
				parameters.putString("message", message);
			}

			Request request = new Request(Session.getActiveSession(),
					"me/photos", parameters, HttpMethod.POST,
					new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							showPublishResult(response.getGraphObject(),
									response.getError());
						}
					});
			request.executeAsync();
		} else {
			pendingAction = PendingAction.POST_PHOTO;
		}
	}

	private void showPublishResult(GraphObject result,
			FacebookRequestError error) {
		if (error == null) {
			Toast.makeText(this,
					getString(R.string.facebook_share_image_success),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this,
					getString(R.string.facebook_share_image_fail),
					Toast.LENGTH_SHORT).show();
		}
	}

	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null
				&& session.getPermissions().contains(PERMISSION);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		// Restores a waiting action saved by onSaveInstanceState, so a permission flow interrupted
		// by recreation can still finish; valueOf needs the saved name to match a PendingAction
		// constant.
		if (savedInstanceState != null) {
			String name = savedInstanceState
					.getString(PENDING_ACTION_BUNDLE_KEY);
			if (name != null) {
				pendingAction = PendingAction.valueOf(name);
			}
		}
		setContentView(R.layout.ly_image_viewer);
		font = TypeFaceProvider.getTypeFaceUTMAvo(this);
		
		mViewPager = (GalleryViewPager) findViewById(R.id.ly_image_pager);
		final TextView title = (TextView) findViewById(R.id.imageviewer_title);
		title.setTypeface(font);
		// Get image urls, start position and news from intent
		Intent imageIntent = getIntent();
		mImgUrls = imageIntent.getExtras()
				.getStringArrayList("ImgUrls");
		int position = imageIntent.getExtras().getInt("Position");
		mNewsDetails = (NewsDetails) imageIntent.getExtras().getSerializable(
				"news");

		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, mImgUrls);
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition, String url) {
				// The pager index is zero-based, while the title counts from one: index 0 of five
				// images shows "1 / 5".
				currentPosition = currentPosition + 1;
				title.setText(getResources().getString(
						R.string.imageviewer_title)
						+ " "
						+ currentPosition
						+ " / "
						+ mImgUrls.size());
				// Re-enables the download button that onClick disabled, once the pager reports a
				// page.
				down.setEnabled(true);
				mCurrentBitmapUrl = url;
			}
		});
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(position);

		indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		// The indicator is bound after the adapter is set and moved to the same start page, so the
		// two begin in step.
		indicator.setViewPager(mViewPager);
		indicator.setCurrentItem(position);

		title.setText(getResources().getString(R.string.imageviewer_title)
				+ " " + position + " / " + mImgUrls.size());

		ImageView back = (ImageView) findViewById(R.id.imageviewer_back);
		down = (ImageView) findViewById(R.id.imageviewer_download);
		ImageView share = (ImageView) findViewById(R.id.imageviewer_share);

		back.setOnClickListener(this);
		down.setOnClickListener(this);
		share.setOnClickListener(this);

		// Init UI
		createShareImageDialog();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored by name so onCreate can rebuild the enum with valueOf.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	@Override
	protected void onPause() {
		isLive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isLive = true;
		// Finishes instead of resuming when the shared DataTheThao247 category is null.
		if (DataTheThao247.getInstance().getCategory() == null) {
			finish();
			isLive = false;
		}
		super.onResume();
	}

	/**
	 * Cancels a share load still running, so its dialog never shows on a finished viewer, and frees
	 * the shared bitmap's pixel memory, since it can be large and was decoded outside the pager.
	 */
	@Override
	protected void onDestroy() {
		if (mTaskNet != null) {
			mTaskNet.cancel(true);
			mTaskNet = null;
		}
		if (shareBitmap != null) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageviewer_back:
			if (Utils.isEnoughRam) {
				finish();
				overridePendingTransition(R.anim.anim_detail_news_in,
						R.anim.anim_detail_news_fade_out);
			} else {
				finish();
			}

			break;

		case R.id.imageviewer_download:
			// A disabled view takes no further clicks, so only one download starts per page until
			// the item-change listener enables it again.
			down.setEnabled(false);
			mImgUri = mImgUrls.get(mViewPager.getCurrentItem());
			Intent i = new Intent(getApplicationContext(), ServiceDownload.class);
			i.putExtra("ImgUrl", mImgUri);
			i.putExtra("FlagDownload", 2);
			startService(i);
			break;

		case R.id.imageviewer_share:
			mImgUri = mImgUrls.get(mViewPager.getCurrentItem());
			Toast.makeText(ImageViewer.this, "start upload photo",
					Toast.LENGTH_SHORT).show();
			// Load the current image, then show the share dialog
			if (mTaskNet != null) {
				// Any earlier load is cancelled before a new one starts, so only the latest
				// request fills shareBitmap.
				mTaskNet.cancel(true);
				mTaskNet = null;
			}
			mTaskNet = new TaskNet(ImageViewer.this, ImageViewer.this);
			mTaskNet.execute(new Void[] { null, null, null });

			break;

		default:

			break;
		}
	}

	// =============== FACEBOOK METHODS ================================

	private void createShareImageDialog() {
		// Init Dialog
		mShareImageDialog = new Dialog(this, R.style.Theme_Dialog);
		mShareImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mShareImageDialog.setContentView(R.layout.popup_share_image_fb);
		mShareImageDialog.setCancelable(true);
		mShareImageDialog.setCanceledOnTouchOutside(true);
		Button btnClose = (Button) mShareImageDialog
				.findViewById(R.id.popup_close);
		btnClose.setTypeface(font);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mShareImageDialog.dismiss();
			}
		});

		// Content of Dialog
		mEditText = (EditText) mShareImageDialog.findViewById(R.id.ed_content);
		mEditText.setTypeface(font);
		mEditText.setHint(Html.fromHtml("<small><small>" + getString(R.string.edt_hint_share) + "</small></small>"));
		Button btnShare = (Button) mShareImageDialog.findViewById(R.id.btn_share);
		btnShare.setTypeface(font);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareImageDialog.dismiss();
				// Passing true allows the login UI to show; publishing starts only once the
				// session reports open, and with allowNoSession false a session that never opens
				// posts nothing.
				Session.openActiveSession(ImageViewer.this, true,
						new Session.StatusCallback() {

							@Override
							public void call(Session session, SessionState state,
									Exception exception) {
								Log.v("log_tag", "Token=" + session.isOpened());
								if (session.isOpened()) {
									performPublish(PendingAction.POST_PHOTO, false);
								}

							}
						});
			}
		});
		Button btnCancel = (Button) mShareImageDialog
				.findViewById(R.id.btn_cancel);
		btnCancel.setTypeface(font);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareImageDialog.dismiss();
			}
		});
	}

	private void showShareImageDialog() {
		// Does nothing while the dialog is already showing; otherwise swaps in the latest
		// shareBitmap as the preview before showing it.
		if (mShareImageDialog != null && !mShareImageDialog.isShowing()) {
			ImageView mImageView = (ImageView) mShareImageDialog
					.findViewById(R.id.imageview);
			mImageView.setImageBitmap(shareBitmap);
			mShareImageDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go both to the helper, for dialog callbacks, and to the active session, so login
		// and permission requests started here can complete.
		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	public byte[] convertBitmapToByteArray(Bitmap bm) {
		// The width times height product is only the starting buffer capacity and grows as needed;
		// an 800 by 600 bitmap starts at 480000 bytes. PNG is lossless, so the 100 quality value
		// changes nothing.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(bm.getWidth()
				* bm.getHeight());
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	public void onPreExcute() {
	}

	@Override
	public void onDoInBackground() {
		// Recycles the previous bitmap before loading, so at most one share bitmap is held at a
		// time.
		if (shareBitmap != null) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		try {
			URL aURL = new URL(mCurrentBitmapUrl);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			// getContentLength gives -1 when the server sends no length; the value is passed to
			// InputStreamWrapper as is, with an 8192-byte buffer.
			int totalLen = conn.getContentLength();
			InputStreamWrapper bis = new InputStreamWrapper(is, 8192, totalLen);
			shareBitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPostExcute() {
		if (shareBitmap != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showShareImageDialog();
				}
			});
		} else {
			Toast.makeText(this,
					getString(R.string.facebook_share_image_fail),
					Toast.LENGTH_SHORT).show();

		}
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

}
