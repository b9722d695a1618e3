package vn.sysatix.thethao247.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import vn.sysatix.constants.IBroadcastConstants;
import vn.sysatix.constants.IDownloadConstants;
import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.manager.PathManager;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.News;
import vn.sysatix.object.NewsDetails;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.R;
import vn.sysatix.utils.Utils;

/**
 * Downloads one article for offline reading (extra "article", from DetailNewsPager), or one image
 * (extras "ImgUrl" and "FlagDownload" = 2, from ImageViewer). Each start runs its own task, and
 * the service stops when none is left.
 */
public class ServiceDownload extends Service implements IBroadcastConstants, IDownloadConstants {

	private static final int FLAG_DOWNLOAD_IMAGE = 2;
	/**
	 * A separate id, so an image notification never replaces the article progress bar.
	 */
	private static final int NOTIFICATION_ID_IMAGE = NOTIFICATION_ID + 1;

	/**
	 * Changed only in onStartCommand and onPostExcute, both on the main thread, so never from two
	 * threads.
	 */
	private int mRunningTasks;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IDownloadListener job = null;
		if (intent != null) {
			// The image flag is checked first, so an intent with both extras downloads the image.
			if (intent.getIntExtra("FlagDownload", 0) == FLAG_DOWNLOAD_IMAGE) {
				job = new ImageJob(intent.getStringExtra("ImgUrl"));
			} else if (intent.getSerializableExtra("article") != null) {
				job = new ArticleJob((News) intent.getSerializableExtra("article"));
			}
		}
		// A start with nothing to do still ends the service when no task is running.
		if (job == null) {
			stopIfIdle();
		} else if (!Utils.isOnline(this)) {
			Toast.makeText(this, getString(R.string.download_no_internet), Toast.LENGTH_SHORT).show();
			stopIfIdle();
		} else {
			// Counted before the task starts, and taskDone in onPostExcute takes it back off.
			mRunningTasks++;
			new TaskNet(this, job).execute();
		}
		// The service is not restarted after being killed, and this intent is not delivered again.
		return START_NOT_STICKY;
	}

	private void stopIfIdle() {
		if (mRunningTasks == 0) {
			stopSelf();
		}
	}

	private void taskDone() {
		mRunningTasks--;
		stopIfIdle();
	}

	/**
	 * Fetches the article and its images into <article dir>/<id>. In the saved single_article each
	 * image URL of the content is replaced by a key, and list_url maps the keys back to the URLs;
	 * DownloadManager.parseDataFile turns them into the local files, named by the URL's MD5.
	 */
	private class ArticleJob implements IDownloadListener {

		private final News mArticle;
		private String mMessage;

		ArticleJob(News article) {
			mArticle = article;
		}

		@Override
		public void onPreExcute() {
			Utils.displayNotification(ServiceDownload.this, getString(R.string.downloading_files), 0, NOTIFICATION_ID);
		}

		@Override
		public void onDoInBackground() {
			// The error text is set first, so an early return or an exception reports failure.
			mMessage = getString(R.string.download_error);
			NewsDetails details = ApiUtils.getNewsDetailsForDownload(mArticle.getId());
			if (details == null) {
				return;
			}
			try {
				String id = details.getId();
				File dir = new File(PathManager.createArticleDir(getPackageName(), id));
				String content = details.getContent();
				Elements images = Jsoup.parse(content).getElementsByTag("img");
				JSONArray listUrl = new JSONArray();
				for (int i = 0; i < images.size(); i++) {
					String url = images.get(i).attr("src");
					// An empty src, or one written differently in the raw HTML (such as
					// entity-escaped), cannot be replaced, so it is not fetched.
					if (url.length() == 0 || !content.contains(url)) {
						continue;
					}
					// Braces keep one key from being the start of another (imageNetlink1, ...10).
					String key = "{imageNetlink" + i + "}";
					// Replaces every occurrence, so an image used twice gets one key and one file.
					content = content.replace(url, key);
					listUrl.put(new JSONObject().put("key", key).put("value", url));
					// A failed image is only logged, its partial file is removed, and the article
					// is still saved.
					saveUrl(url, new File(dir, Utils.getMd5Hash(url)));
					// Images fill (i+1)/(n+1) of the bar, leaving 100 for the end. With 3 images
					// the bar shows 25, 50 and 75.
					Utils.displayNotification(ServiceDownload.this, getString(R.string.downloading_files),
							(i + 1) * 100 / (images.size() + 1), NOTIFICATION_ID);
				}
				details.setContent(content);
				JSONObject data = details.toJsonObject();
				data.put("list_url", listUrl);
				// false overwrites any earlier copy of this article.
				try (FileWriter writer = new FileWriter(new File(dir, FILE_DOWNLOAD_SINGLE_ARTICLE), false)) {
					writer.write(data.toString());
				}

				// Jobs run at the same time; the stored list is read, changed and written back.
				synchronized (ServiceDownload.class) {
					// Only a light News, with no content, goes into the download list.
					DownloadManager.saveArticle(ServiceDownload.this, new News(id, details.getTitle(),
							details.getIntroText(), details.getImage(), details.getCategoryId(),
							details.isVideo(), details.getCategoryName(), details.getType()));
					DataTheThao247.getInstance().setListCurrentDownload(
							DownloadManager.getListCurrentDownload(ServiceDownload.this));
				}
				mMessage = getString(R.string.download_files_complete);
			} catch (Exception e) {
				Log.e("ServiceDownload", "article " + mArticle.getId() + ": " + e);
			}
		}

		@Override
		public void onPostExcute() {
			Utils.displayNotification(ServiceDownload.this, mMessage, 100, NOTIFICATION_ID);
			// Sent after a failure as well, so the menu refreshes either way.
			sendBroadcast(new Intent(NOTIFICATION_ALL_APP));
			taskDone();
		}
	}

	/** Saves one image into the app's root folder and shows a notification that opens it. */
	private class ImageJob implements IDownloadListener {

		private final String mUrl;
		private File mFile;
		private boolean mSaved;

		ImageJob(String url) {
			mUrl = url;
		}

		@Override
		public void onPreExcute() {
		}

		@Override
		public void onDoInBackground() {
			// A URL with no path has no last segment, and the file is then named by the URL's MD5.
			String name = Uri.parse(mUrl).getLastPathSegment();
			if (name == null) {
				name = Utils.getMd5Hash(mUrl);
			}
			// An earlier image with the same name is overwritten.
			mFile = new File(PathManager.createRootDir(getPackageName()), name);
			mSaved = saveUrl(mUrl, mFile);
		}

		@Override
		public void onPostExcute() {
			Utils.displayImageDownloadedNotification(ServiceDownload.this,
					getString(mSaved ? R.string.download_files_complete : R.string.download_error), 100,
					NOTIFICATION_ID_IMAGE, mFile.getPath());
			taskDone();
		}
	}

	/**
	 * On any failure it deletes the partial file and returns false, so no half-written file stays.
	 */
	private static boolean saveUrl(String url, File file) {
		try (InputStream input = new BufferedInputStream(new URL(url).openStream());
				OutputStream output = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			return true;
		} catch (Exception e) {
			Log.e("ServiceDownload", "image " + url + ": " + e);
			file.delete();
			return false;
		}
	}
}
