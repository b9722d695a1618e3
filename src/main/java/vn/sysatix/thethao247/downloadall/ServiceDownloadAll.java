/*
 * Downloads the newest articles for offline reading as a started service. onStartCommand checks
 * connectivity and starts a TaskNet with this service as its listener, and onPostExcute stops the
 * service. The background step fetches up to 30 articles, saves them as a JSON array in the
 * download-all directory, and deletes article folders that are no longer in the list. Unless fast
 * mode is set, it also saves each article's thumbnail and inline images under a folder named by
 * the article id. One shared float tracks progress per article and per image, a notification shows
 * it, and a broadcast announces completion.
 */
package vn.sysatix.thethao247.downloadall;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import vn.sysatix.constants.IBroadcastConstants;
import vn.sysatix.constants.IDownloadConstants;
import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.manager.PathManager;
import vn.sysatix.net.ApiUtils;
import vn.sysatix.net.TaskNet;
import vn.sysatix.object.NewsDetails;
import vn.sysatix.thethao247.R;
import vn.sysatix.utils.Utils;

public class ServiceDownloadAll extends Service implements IBroadcastConstants,
		IDownloadListener,IDownloadConstants {

	/**
	 * Created in onStartCommand only when online, and cancelled in onDestroy.
	 */
	private TaskNet mTaskNet;
	/**
	 * Read from the start extras. When true, saveStringData keeps the remote image URLs and
	 * downloadNewsNewest is skipped, so no images are saved.
	 */
	private boolean isDownloadFast;
	private final int NUM_NEWS_MAX = 30;
	private final int PROGRESS_DOWNLOAD_ALL = 100;
	/**
	 * Holds placeholder keys ("imageNetlink0", "imageNetlink1", ...) mapped to the img URLs of the
	 * article being processed. It is cleared at the start of each article.
	 */
	private HashMap<String,String> listImageUrl = new HashMap<String,String>();
	public static final String RESULT = "result";
	/**
	 * Running percentage over all articles. Each article adds its equal share: 20 percent of that
	 * share for the thumbnail and 80 percent split among its images.
	 */
	private float progress = 0;
	/**
	 * Last integer percentage pushed to the notification, so displayNotification can skip repeats.
	 */
	private int currentProgress = 0;
	@Override
	public void onPreExcute() {

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the process was killed brings a null intent.
		Bundle bundle = intent != null ? intent.getExtras() : null;
		// Without extras, isDownloadFast keeps its current value, which is false on a fresh
		// instance.
		if(bundle != null) {
			isDownloadFast = bundle.getBoolean("isDownloadFast");
		}
		
		// When offline the task is never created, so mTaskNet stays null and onDestroy has nothing
		// to cancel.
		if (Utils.isOnline(this)) {
			mTaskNet = new TaskNet(this, this);
			mTaskNet.execute();
		} else {
			Toast.makeText(this, getString(R.string.download_no_internet),
					Toast.LENGTH_SHORT).show();
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDoInBackground() {
		// download json
		PathManager.createDownloadAllDir(getPackageName());
		ArrayList<NewsDetails> listAll = new ArrayList<NewsDetails>();

		// download list moi nhat
		ArrayList<NewsDetails> listDownloadAll = ApiUtils
				.downloadAll(NUM_NEWS_MAX);

		if (listDownloadAll != null) {
			listAll.addAll(listDownloadAll);
		}
		// saveStringData writes only a non-empty list, so a failed or empty fetch leaves the
		// previous data file in place.
		saveStringData(listAll, "data_download_all");

		// delete old news
		String foder = PathManager.getDownloadAllPath(getPackageName());
		File f = new File(foder);
		File[] listFile = f.listFiles();
		if (listFile != null) {
			int size = listFile.length;
			for (int i = 0; i < size; i++) {
				if (listFile[i].isDirectory()) {
					boolean isContain = false;
					// Pruning runs only when the list is non-empty, so a failed fetch keeps
					// existing downloads. A folder survives only when its name equals
					// String.valueOf of some article id; for example, article 123 keeps folder
					// "123". Plain files such as the JSON data file are skipped by the isDirectory
					// check.
					if (listAll != null && listAll.size() > 0) {
						int sizeDownload = listAll.size();
						for (int j = 0; j < sizeDownload; j++) {
							String id = String.valueOf((listAll.get(j).getId()));
							if (id.equals(listFile[i].getName())) {
								isContain = true;
								break;
							}
						}
						if (!isContain) {
							deleteDir(listFile[i]);
						}
					}
				}
			}
		}

		// download images
		if (isDownloadFast) {
			if (listAll != null && listAll.size() > 0) {
				DownloadAllManager.getAllNews(this);
				displayNotification(
						getString(R.string.download_files_complete),
						PROGRESS_DOWNLOAD_ALL);

				// send broadcast

				sendBroadcast();
			} else {
				displayNotification(getString(R.string.download_error),
						PROGRESS_DOWNLOAD_ALL);
			}
		} else {
			if (listAll != null && listAll.size() > 0) {
				downloadNewsNewest(listAll);
				DownloadAllManager.getAllNews(this);
				displayNotification(
						getString(R.string.download_files_complete),
						PROGRESS_DOWNLOAD_ALL);

				// send broadcast

				sendBroadcast();
			} else {
				displayNotification(getString(R.string.download_error),
						PROGRESS_DOWNLOAD_ALL);
			}

		}
	}

	/**
	 * Deletes depth first: children go before the directory itself. It returns false at the first
	 * child that cannot be deleted and leaves the remaining entries. A plain file is deleted
	 * directly.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}

	private void downloadNewsNewest(ArrayList<NewsDetails> listDownloadAll) {
		if (listDownloadAll != null && listDownloadAll.size() > 0) {
			// Each article gets an equal share of 100 percent; with 30 articles that is about 3.33
			// each.
			float ratio = ((float) 100 / listDownloadAll.size());
			for (NewsDetails mNews : listDownloadAll) {
				// Clearing the map keeps the previous article's images from being downloaded again
				// into this article's folder.
				listImageUrl.clear();
				// parse hmtl
				String contentText = mNews.getContent();

				// parse url image to list
				Elements elementsHtml = Jsoup.parse(contentText).getElementsByTag(
						"img");

				int sizeHtml = elementsHtml.size();
				// Each img src gets its own key by index. If the same URL appears twice it is
				// fetched twice, into the same MD5-named file.
				for (int i = 0; i < sizeHtml; i++) {
					String imageUrl = elementsHtml.get(i).attr("src");
					String key = "imageNetlink" + i;
					contentText = contentText.replace(imageUrl, key);
					listImageUrl.put(key, imageUrl);
				}

				// save html and image
				String foder = String.valueOf(mNews.getId());
				// The article folder must exist before downloadSingleImage and downloadImage write
				// into it.
				PathManager.createDownloadAllFile(getPackageName(), foder);

				// save thumbnail to file
				downloadSingleImage(mNews.getImage(), foder);
				// Progress advances even if the thumbnail failed. With 30 articles the step is
				// 3.33 × 0.2 ≈ 0.67 percent.
				progress += (20 * ratio / 100);
				displayNotification(getString(R.string.downloading_files),
						(int) progress);
				
				if (listImageUrl != null && listImageUrl.size() > 0) {
					downloadImage(listImageUrl, foder, ratio);
				}
			}
		}
	}

	private void saveStringData(ArrayList<NewsDetails> listDownloadAll,
			String fileName) {
		String downloadAllDir = PathManager.getDownloadAllPath(getPackageName());
		JSONArray mJsonArray = new JSONArray();
		if (listDownloadAll != null && listDownloadAll.size() > 0) {
			for (NewsDetails downloadAllObject : listDownloadAll) {
				String contentText = downloadAllObject.getContent();
				String contentTextReplace = contentText;
				Document doc = Jsoup.parse(contentText);
				Elements elementsHtml = doc.getElementsByTag("img");
				if (!isDownloadFast) {
					int sizeHtml = elementsHtml.size();
					for (int i = 0; i < sizeHtml; i++) {
						String imageUrl = elementsHtml.get(i).attr("src");
						String imageLocal = "file://" + downloadAllDir + "/"
								+ downloadAllObject.getId() + "/"
								+ Utils.getMd5Hash(imageUrl);
						contentTextReplace = contentTextReplace.replace(imageUrl,
								imageLocal);
					}
					// Only the serialized copy gets local paths; the original content is restored
					// because downloadNewsNewest later reads the remote URLs from these same
					// objects.
					downloadAllObject.setContent(contentTextReplace);
					mJsonArray.put(downloadAllObject.toJsonObject());
					// get old value
					downloadAllObject.setContent(contentText);
				} else {
					mJsonArray.put(downloadAllObject.toJsonObject());
				}

			}
			String data = mJsonArray.toString();
			try {
				File mFile = new File(downloadAllDir + "/" + fileName);
				Log.d("ServiceDownloadAll", "--> save Download data to "
						+ mFile.toString());
				// With append set to false, each run overwrites the previous data file.
				try (BufferedWriter buf = new BufferedWriter(new FileWriter(mFile,
						false))) {
					buf.append(data);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	private void displayNotification(String message, int progress) {
		// Skips the update when the integer percent is unchanged; for example, progress 3.2 and
		// 3.9 both cast to 3.
		if (currentProgress != progress) {
			Utils.displayNotification(this, message, progress,
					NOTIFICATION_ID);
			currentProgress = progress;
		}
	}

	/**
	 * Saves the image under the fixed name "thumb" in the article folder. Any exception (bad URL,
	 * network or file error) is printed and yields false.
	 */
	private boolean downloadSingleImage(final String stUrl, final String foderId) {
		try {
			URL url = new URL(stUrl);
			Log.d("single image", "------------> stUrl =" + stUrl);
			URLConnection connection = url.openConnection();
			connection.connect();
			String path = PathManager.getDownloadAllPath(getPackageName()) + "/" + foderId + "/";
			try (InputStream input = new BufferedInputStream(url.openStream());
					OutputStream output = new FileOutputStream(path + "thumb")) {
				byte data[] = new byte[1024];
				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
				output.flush();
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean downloadImage(HashMap<String,String> listUrl, final String foder, float rationArticle) {
		if (listUrl == null) {
			return true;
		}
		Set<String> keySet = listUrl.keySet();
		if (keySet == null) {
			return true;
		}
		int maxImage = keySet.size();
		if(maxImage < 1){
			return true;
		}
		// Each image's step is an equal part of 80 percent of the article's share; with 3 images
		// that is 26.67 percent of it.
		float ratio = (80f / maxImage) * rationArticle / 100;
		for (String key : keySet) {
			try {
				String stUrl =listUrl.get(key);
				URL url = new URL(stUrl);
				URLConnection connection = url.openConnection();
				connection.connect();
				String path = PathManager.getDownloadAllPath(getPackageName()) + "/" + foder + "/";
				// The MD5 of the URL is the file name that saveStringData put into the saved
				// content.
				File outputFile = new File(path + Utils.getMd5Hash(stUrl));
				try (InputStream input = new BufferedInputStream(url.openStream());
						OutputStream output = new FileOutputStream(outputFile)) {
					Log.d("image", "------------> DowloadImg, output =" + path + Utils.getMd5Hash(stUrl));
					byte data[] = new byte[1024];
					int count;
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
					}
					output.flush();
				}
				// Shows progress as it stood before this image's step is added.
				displayNotification(getString(R.string.downloading_files),
						(int) progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sits outside the try, so a failed image still advances progress and the article's
			// share is fully counted.
			progress += ratio;
		}
		return false;
	}
	
	@Override
	public void onPostExcute() {
		stopSelf();
	}

	@Override
	public void onDestroy() {
		if (mTaskNet != null) {
			// Stops background work that may still be running when the service is destroyed early.
			mTaskNet.cancel(true);
			mTaskNet = null;
		}
		super.onDestroy();
	}
	
	private void sendBroadcast(){
		// Implicit broadcast by action string; any receiver registered for this action learns the
		// download has finished.
		Intent intent = new Intent("vn.sysatix.android.service.receiver");
		sendBroadcast(intent);
	}
}
