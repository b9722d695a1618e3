package vn.sysatix.thethao247.downloadall;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.sysatix.constants.IDownloadConstants;
import vn.sysatix.manager.PathManager;
import vn.sysatix.object.News;
import vn.sysatix.object.NewsDaily;
import vn.sysatix.object.NewsDetails;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.utils.IOUtility;

/**
 * Reads the articles that ServiceDownloadAll keeps for offline reading: one JSON array of
 * NewsDetails.toJsonObject in <download-all dir>/data_download_all, and a folder per article id
 * with its images.
 */
public class DownloadAllManager implements IDownloadConstants {

	/**
	 * Parses the stored file and puts the result in the singleton: the whole articles, and a light
	 * News list (with dates) for the lists and the detail pager. Never returns null; a missing file
	 * gives an empty list, and an entry that cannot be read is skipped.
	 */
	public static ArrayList<NewsDetails> getAllNews(Context mContext) {
		ArrayList<NewsDetails> listDetails = new ArrayList<NewsDetails>();
		ArrayList<News> listNews = new ArrayList<News>();
		// readData never returns null, so a missing or broken file gives no entries.
		JSONArray data = readData(mContext);
		for (int i = 0; i < data.length(); i++) {
			try {
				JSONObject item = data.getJSONObject(i);
				// getString throws on a missing key, and only that entry is dropped.
				// NewsDetails.toJsonObject writes every key, with "" in place of null.
				NewsDetails details = new NewsDetails(item.getString("news_id"), item.getString("title"),
						item.getString("intro"), item.getString("image"), item.getString("created"),
						item.getString("content"), item.getString("category_id"), item.getString("tags"),
						"1".equals(item.getString("is_video")), item.getString("category_name"),
						item.getString("type"), item.getString("link"), item.getString("catparent_id"), null);
				listDetails.add(details);
				listNews.add(new NewsDaily(details.getId(), details.getTitle(), details.getIntroText(),
						details.getImage(), details.getCategoryId(), details.isVideo(),
						details.getCategoryName(), details.getType(), details.getCreateDate()));
			} catch (Exception e) {
				Log.e("DownloadAllManager", "skip entry " + i + ": " + e);
			}
		}
		DataTheThao247.getInstance().setListDownloadAllNewsDetails(listDetails);
		DataTheThao247.getInstance().setListDownloadAllNews(listNews);
		return listDetails;
	}

	/** Removes one article from the stored list and deletes its folder. */
	public static void deleteArticle(Context mContext, News mArticle) {
		JSONArray data = readData(mContext);
		// Builds a new array of the entries to keep. An entry that is not a JSON object is
		// dropped.
		JSONArray kept = new JSONArray();
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			// Every entry with this id goes, duplicates included.
			if (item != null && !item.optString("news_id").equals(mArticle.getId())) {
				kept.put(item);
			}
		}
		String dir = PathManager.getDownloadAllPath(mContext.getPackageName());
		try (FileWriter writer = new FileWriter(new File(dir, FILE_NAME_DATA_DOWNLOAD_ALL), false)) {
			writer.write(kept.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The folder is removed only after the list is written, so the list never names a deleted
		// folder.
		ServiceDownloadAll.deleteDir(new File(dir, mArticle.getId()));
		// Reloads the singleton lists from the file just written.
		getAllNews(mContext);
	}

	/** Deletes the whole download-all folder: the list and every article's images. */
	public static void deleteAllArticle(Context mContext) {
		// No file is left, so getAllNews then sets empty lists.
		ServiceDownloadAll.deleteDir(new File(PathManager.getDownloadAllPath(mContext.getPackageName())));
		getAllNews(mContext);
	}

	/**
	 * Never null: a missing or unreadable file gives an empty array.
	 */
	private static JSONArray readData(Context mContext) {
		String json = IOUtility.readStrFromFile(PathManager.getDownloadAllPath(mContext.getPackageName())
				+ "/" + FILE_NAME_DATA_DOWNLOAD_ALL);
		if (json != null) {
			try {
				return new JSONArray(json);
			} catch (Exception e) {
				Log.e("DownloadAllManager", "unreadable " + FILE_NAME_DATA_DOWNLOAD_ALL + ": " + e);
			}
		}
		return new JSONArray();
	}
}
