/*
 * For a photo item, loads the item's photo URLs in the background, then opens the image viewer on
 * the first photo and closes itself. TaskNet drives the listener: the background step stores the
 * URL list, and the post step hands that list to ImageViewer. When the is_video extra is true,
 * only the layout is shown and nothing is loaded.
 */
package vn.sysatix.thethao247.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

import vn.sysatix.constants.INetConstants;
import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.net.TaskNet;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.detailnews.ImageViewer;

public class Mediate extends Activity implements INetConstants {
	private boolean isVideo;
	private ArrayList<String> imageList;
	private IDownloadListener downloadListener;
	private String itemId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// A missing extra counts as video, so callers must pass false explicitly to start the
		// photo load.
		isVideo = getIntent().getBooleanExtra("is_video", true);

		if (!isVideo) {
			itemId = getIntent().getStringExtra("news_id");
			imageList = new ArrayList<String>();

			downloadListener = new IDownloadListener() {
				@Override
				public void onPreExcute() {
				}

				@Override
				public void onPostExcute() {
					/** Start photo viewer **/
					Intent imageIntent = new Intent(getApplicationContext(), ImageViewer.class);
					imageIntent.putStringArrayListExtra("ImgUrls", imageList);
					imageIntent.putExtra("Position", 0);
					startActivity(imageIntent);
					// finish removes this screen from the back stack, so Back from the viewer does
					// not return to it.
					finish();
				}

				@Override
				public void onDoInBackground() {
					imageList = ApiUtils.getListPhotoDetails(itemId);
				}
			};

			TaskNet taskNet = new TaskNet(getApplicationContext(), downloadListener);
			taskNet.execute();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
