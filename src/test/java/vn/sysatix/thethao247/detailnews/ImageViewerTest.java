/*
 * Opens the image viewer the way a reader does: an article is shown, and its WebView gets an image
 * hit-test result. The link handler then starts ImageViewer, which the test follows. The tests
 * page through the article's images with ArticleTest's swipe helper, save the current image
 * through ServiceDownload, and share it to Facebook. The test runs the save service itself from
 * the intent the viewer starts, and reads the outcome from the notification posted for image
 * downloads.
 */
package vn.sysatix.thethao247.detailnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import vn.sysatix.constants.IDownloadConstants;
import vn.sysatix.thethao247.Host;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.Served;
import vn.sysatix.thethao247.download.ServiceDownload;

/** The image viewer, opened from an image of an article: paging, save and share. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends Served {
	/**
	 * The two images of article 103, in page order: BLUE is the first page and TEAL the second.
	 */
	private static final String BLUE = "http://img.sportsnews.example/images/blue.png";
	private static final String TEAL = "http://img.sportsnews.example/images/teal.png";
	private Application app;
	private ImageViewer viewer;

	/** Article 103 (two images) is opened from its list, and its first image tapped. */
	@Before
	public void open() throws Exception {
		app = ArticleTest.prepare();
		DetailNewsPager article = ArticleTest.open(ArticleTest.category(), 2).get();
		ArticleTest.html(article);
		WebView web = (WebView) ArticleTest.shown(article).findViewById(R.id.webview);
		// Sets the WebView's hit-test result to an image at BLUE before the link call, so the
		// handler sees an image tap and not a plain link.
		shadowOf(web).setHitTestResult(shadowOf(web).createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, BLUE));
		// The handler must take the image URL itself and start the viewer, which Host.follow then
		// picks up from the article screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BLUE));
		viewer = Host.follow(article);
	}

	private String title() {
		return Host.text(viewer, R.id.imageviewer_title);
	}

	@Test
	public void theTitleFollowsTheSwipes() throws Exception {
		// The title counts from one: the shown image, then the total.
		assertEquals("Ảnh 1 / 2", title());
		ArticleTest.swipe(viewer.findViewById(R.id.ly_image_pager));
		assertEquals("Ảnh 2 / 2", title());
	}

	/** With the image host gone the first image fails, then the second one is saved. */
	@Test
	public void saveStoresTheCurrentImageAndNotifies() throws Exception {
		// With the server stopped, saving BLUE fails; the error notice and the missing file both
		// show it.
		server.stop();
		try {
			save(BLUE);
			Host.idleUntil(() -> app.getString(R.string.download_error).equals(notice()));
			assertFalse(new File(Environment.getExternalStorageDirectory(), "thethao247/blue.png").exists());
		} finally {
			server = Host.serve(Host.DATA);
		}
		// After the failure the download button stays disabled on that image; the swipe to TEAL
		// lets save() find it enabled again.
		assertFalse(viewer.findViewById(R.id.imageviewer_download).isEnabled());
		ArticleTest.swipe(viewer.findViewById(R.id.ly_image_pager));
		File saved = new File(Environment.getExternalStorageDirectory(), "thethao247/teal.png");
		save(TEAL);
		Host.idleUntil(() -> app.getString(R.string.download_files_complete).equals(notice()));
		// The saved file must match the served data file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(Host.DATA, "images/teal.png").toPath()),
				Files.readAllBytes(saved.toPath()));
	}

	private void save(String url) throws Exception {
		assertTrue(viewer.findViewById(R.id.imageviewer_download).isEnabled());
		viewer.findViewById(R.id.imageviewer_download).performClick();
		Intent start = shadowOf(viewer).getNextStartedService();
		assertEquals(url, start.getStringExtra("ImgUrl"));
		// The intent must name the image URL and carry FlagDownload 2, the value this save path
		// sends.
		assertEquals(2, start.getIntExtra("FlagDownload", 0));
		// The service is built and started by hand, since Robolectric only records the start.
		Robolectric.buildService(ServiceDownload.class, start).create().startCommand(0, 1);
	}

	private String notice() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Image downloads notify under NOTIFICATION_ID + 1, apart from the article download's id;
		// null means no notice has been posted yet.
		Notification n = shadowOf(manager).getNotification(IDownloadConstants.NOTIFICATION_ID + 1);
		return n == null ? null : String.valueOf(n.tickerText);
	}

	/** A share tapped just before leaving the viewer shows nothing once the image has loaded: no dialog, no toast. */
	@Test
	public void shareThenLeavingShowsNothing() throws Exception {
		// A second viewer from the same intent, so it can be destroyed without affecting the one
		// built in setup.
		ActivityController<ImageViewer> left = Robolectric.buildActivity(ImageViewer.class, viewer.getIntent()).setup();
		Host.idleUntil(() -> "Ảnh 1 / 2".equals(Host.text(left.get(), R.id.imageviewer_title)));
		left.get().findViewById(R.id.imageviewer_share).performClick();
		// The private load task and share dialog are read before destroy, so they can still be
		// checked after the activity is gone.
		AsyncTask<?, ?, ?> load = ReflectionHelpers.getField(left.get(), "mTaskNet");
		Dialog share = ReflectionHelpers.getField(left.get(), "mShareImageDialog");
		left.pause().stop().destroy();
		// Waits for the load task to finish after the destroy, which is when it could still try to
		// show the dialog.
		Host.idleUntil(() -> load.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(share.isShowing());
		// The latest toast is still the one shown when share was tapped, so nothing was toasted
		// after leaving.
		assertEquals("start upload photo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharePostsTheCurrentImageToFacebook() throws Exception {
		// Moves to the second image, so the post must carry that image, not the first.
		ArticleTest.swipe(viewer.findViewById(R.id.ly_image_pager));
		viewer.findViewById(R.id.imageviewer_share).performClick();
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_content)).setText("Đẹp quá");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
		Host.idleUntil(() -> app.getString(R.string.facebook_share_image_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Request.getPosts().size());
		Bundle post = Request.getPosts().get(0);
		assertEquals("me/photos", post.getString("graph_path"));
		assertEquals("Đẹp quá", post.getString("message"));
		Bitmap picture = post.getParcelable("picture");
		// The bitmap in the post must have a real size, which shows the image was loaded and
		// attached.
		assertTrue(picture.getWidth() > 0);
	}
}
