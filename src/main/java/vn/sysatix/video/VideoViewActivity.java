/*
 * Builds the screen in code as a black FrameLayout with a centred VideoView, then reads the url
 * extra, strips a trailing marker and attaches a MediaController before starting playback. The
 * playback position is saved into the instance state and restored with seekTo before start, so a
 * rotation resumes where it left off.
 */
package vn.sysatix.video;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video of the "url" extra (an .mp4 file or an m3u8 stream) full screen, with the
 * standard playback controls.
 */
public class VideoViewActivity extends Activity {

	/** DetailNewsItem sends stream links with this marker after the address. */
	private static final String VIDEO_MARKER = ":video";
	/**
	 * The position is kept in milliseconds, the unit both getCurrentPosition and seekTo use.
	 */
	private static final String KEY_POSITION = "position";

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mVideoView = new VideoView(this);
		root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		String url = getIntent().getStringExtra("url");
		// Without a url the screen closes and plays nothing.
		if (url == null) {
			finish();
			return;
		}
		if (url.endsWith(VIDEO_MARKER)) {
			// Only a trailing marker is removed: "stream.m3u8:video" becomes "stream.m3u8", and an
			// address without the marker passes through unchanged.
			url = url.substring(0, url.length() - VIDEO_MARKER.length());
		}
		MediaController controller = new MediaController(this);
		controller.setAnchorView(mVideoView);
		mVideoView.setMediaController(controller);
		mVideoView.setVideoURI(Uri.parse(url));
		// The saved position exists only when the activity is recreated, so a first launch plays
		// from the start.
		if (savedInstanceState != null) {
			mVideoView.seekTo(savedInstanceState.getInt(KEY_POSITION));
		}
		mVideoView.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_POSITION, mVideoView.getCurrentPosition());
	}
}
