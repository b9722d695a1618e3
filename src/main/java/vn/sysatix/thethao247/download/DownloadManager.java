/*
 * Stores the list of articles saved for offline reading as a JSON array in a file named
 * "list_download_single_article". The file sits on the SD card when one is present, otherwise in
 * internal memory. Save and delete each read that file, change the list, write it back and copy it
 * into the DataTheThao247 singleton. Each article also owns a folder named by its id, removed on
 * delete. parseDataFile turns an article's stored JSON into a NewsDetails and rewrites image
 * placeholders to local file URIs.
 */
package vn.sysatix.thethao247.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.sysatix.constants.IDownloadConstants;
import vn.sysatix.constants.INetConstants;
import vn.sysatix.manager.PathManager;
import vn.sysatix.object.ImageTagObject;
import vn.sysatix.object.News;
import vn.sysatix.object.NewsDetails;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.downloadall.ServiceDownloadAll;
import vn.sysatix.utils.IOUtility;
import vn.sysatix.utils.RBLog;
import vn.sysatix.utils.Utils;

/**
 * Has only static methods; result codes such as DOWNLOAD_SUCCESS come from the implemented
 * constant interfaces.
 */
public class DownloadManager implements IDownloadConstants, INetConstants {

    public static int saveArticle(Context mContext, News mArticle) {
        int result = DOWNLOAD_ERROR_CONTAIN;
        ArrayList<News> listCurrentDownload = getListCurrentDownload(mContext);
        // The duplicate test runs on the list freshly read from storage and goes through contains,
        // so it depends on News.equals.
        if (listCurrentDownload.contains(mArticle)) {
            result = DOWNLOAD_ERROR_CONTAIN;
        } else {
            listCurrentDownload.add(mArticle);
            DataTheThao247.getInstance().setListCurrentDownload(listCurrentDownload);
            saveListArticle(mContext, listCurrentDownload);
            // After the add the list holds at least one entry, so this branch yields
            // DOWNLOAD_SUCCESS.
            result = (listCurrentDownload.size() > 0) ? DOWNLOAD_SUCCESS : DOWNLOAD_FAIL;
        }
        return result;
    }

    //Check article downloaded
    public static boolean isDownloaded(Context mContext, String id) {
        // Checks the in-memory list held by DataTheThao247 rather than the stored file; a null
        // list returns false, and an article with a null id never matches.
        ArrayList<News> listCurrentDownload = DataTheThao247.getInstance().getListCurrentDownload();
        if (listCurrentDownload != null) {
            for (News article : listCurrentDownload) {
                String articleId = article.getId();
                if (articleId != null && articleId.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    //delete ban tin
    public static boolean deleteArticle(Context mContext, News mArticle) {
        // Returns false and changes nothing when the article is absent; otherwise it updates the
        // list, singleton and file first, then removes the article's folder.
        boolean isDeleted = false;
        ArrayList<News> listCurrentDownload = getListCurrentDownload(mContext);
        if (listCurrentDownload.contains(mArticle)) {
            listCurrentDownload.remove(mArticle);
            DataTheThao247.getInstance().setListCurrentDownload(listCurrentDownload);
            saveListArticle(mContext, listCurrentDownload);
            deleteDir(mContext, mArticle.getId());
            isDeleted = true;
        }
        return isDeleted;
    }

    /**
     * The folder is the package download path plus "/" plus the id, e.g. id "123" gives "<download
     * path>/123"; ServiceDownloadAll.deleteDir does the removal.
     */
    private static void deleteDir(Context mContext, String id) {
        //get folder
        final String foder = PathManager.getDownloadPath(mContext.getPackageName()) + "/" + id;
        File f = new File(foder);
        ServiceDownloadAll.deleteDir(f);
    }

    /**
     * Serializes each News through toJsonObject into one JSON array; a null list writes nothing,
     * while an empty list writes "[]".
     */
    public static void saveListArticle(Context mContext, ArrayList<News> listNews) {
        if (listNews != null) {
            JSONArray mJsonArray = new JSONArray();
            for (int i = 0; i < listNews.size(); i++) {
                mJsonArray.put(listNews.get(i).toJsonObject());
            }
            String json = mJsonArray.toString();
            Log.d("------------> json", json);
            if (Utils.hasSDcard()) {
                IOUtility.writeStrToSdCard(json, PathManager.getDownloadDir(), "list_download_single_article");
            } else {
                IOUtility.writeStrToInternalMemory(mContext, json, "list_download_single_article");
            }
        }
    }

    /**
     * Reads the same file name from the SD card or internal memory and parses it; the result is
     * never null, since parseStringDownload always returns a list.
     */
    public static ArrayList<News> getListCurrentDownload(Context mContext) {
        final String path = PathManager.getDownloadPath(mContext.getPackageName());
        String currentState;
        if (Utils.hasSDcard()) {
            currentState = IOUtility.readStrFromSdcard(path + "/" + "list_download_single_article");
        } else {
            currentState = IOUtility.readStrFromInternalMemory(mContext, "list_download_single_article");
        }

        Log.d("DownloadManager", "String download: " + currentState);
        return parseStringDownload(currentState);
    }

    /**
     * Returns an empty list for null, empty or unparsable input, so callers can iterate the result
     * without a null check.
     */
    public static ArrayList<News> parseStringDownload(String jsonString) {
        ArrayList<News> listArticles = new ArrayList<News>();
        if (jsonString != null && jsonString.length() > 0) {
            if (jsonString != null) {
                try {
                    JSONArray data = new JSONArray(jsonString);
                     /*
         * Create new JSON Parser which will convert the string to a JSON
		 * array, parse through each object and place them in an array list for
		 * our fragment to use
		 */

                    for (int i = 0; i < data.length(); i++) {
                        // Get the current entry from our data array
                        JSONObject newsItemJSON = data.getJSONObject(i);
                        // Each of these keys is required: a missing one throws, the outer catch
                        // ends parsing, and entries added before that point are kept.
                        String newsId = newsItemJSON.getString("news_id");
                        String newsTitle = newsItemJSON.getString("title");
                        String newsIntroText = newsItemJSON.getString("intro");
                        String newsImage = newsItemJSON.getString("image");
                        String categoryId = newsItemJSON.getString("category_id");
                        // Only is_video is optional here: when absent, the inner catch leaves the
                        // default true; "1" gives true and any other value gives false.
                        boolean newsIsVideo = true;
                        try {
                            if ("1".equals(newsItemJSON.getString("is_video"))) {
                                newsIsVideo = true;
                            } else {
                                newsIsVideo = false;
                            }
                        } catch (JSONException e) {

                        }
                        String categoryName = newsItemJSON.getString("category_name");
                        String newsType = newsItemJSON.getString("type");

                        News newsItem = new News(newsId, newsTitle, newsIntroText, newsImage, categoryId,
                                newsIsVideo, categoryName, newsType);

                        listArticles.add(newsItem);
                    }
                } catch (Exception e) {
                    Log.e("parseStringDownload", e.getMessage());
                    e.printStackTrace();
                }

            }
        }
        return listArticles;
    }

    /**
     * Returns the raw JSON of the "single_article" file inside the id-named folder under the
     * article dir, or null when that folder does not exist.
     */
    public static String getFileDataDownloaded(Context mContext, String id) {
        String data = null;
        final String fileDir = PathManager.getArticleDir(mContext.getPackageName());
        final String path = fileDir + "/" + id;
        File file = new File(path);
        if (file.exists()) {
            data = IOUtility.readStrFromFile(path + "/" + "single_article");
        }
        return data;
    }

    /**
     * Null input, or any missing key or malformed value, yields null, because every exception is
     * caught and the object is only built at the end.
     */
    public static NewsDetails parseDataFile(Context mContext, String jsonString) {
        RBLog.d("parse data file", jsonString);
        NewsDetails mNewsDetails = null;
        try {
            if (jsonString != null) {
                JSONObject data = new JSONObject(jsonString);
                String id = data.getString("news_id");
                String title = data.getString("title");
                String introText = data.getString("intro");
                String image = data.getString("image");
                String createDate = data.getString("created");
                String contentText = data.getString("content");
                String categoryId = data.getString("category_id");
                String tag = data.getString("tags");
                boolean isVideo = false;
                // Unlike in parseStringDownload, is_video is required here: a missing key throws
                // and the whole result becomes null.
                if ("1".equals(data.getString("is_video"))) {
                    isVideo = true;
                } else {
                    isVideo = false;
                }
                String categoryTitle = data.getString("category_name");
                String type = data.getString("type");
                String link = data.getString("link");
                String categoryParentId = data.getString("catparent_id");
                // Reference articles use the same keys as the saved list entries, all required.
                JSONArray mJsonArrayReferenceArticle = data.getJSONArray("list_reference_article");
                int sizeReference = mJsonArrayReferenceArticle.length();
                ArrayList<News> listReferenceArticles = new ArrayList<News>();
                for (int i = 0; i < sizeReference; i++) {
                    JSONObject referenceItemJSON = mJsonArrayReferenceArticle.getJSONObject(i);
                    String newsId = referenceItemJSON.getString("news_id");
                    String newsTitle = referenceItemJSON.getString("title");
                    String newsIntroText = referenceItemJSON.getString("intro");
                    String newsImage = referenceItemJSON.getString("image");
                    String newsCategoryId = referenceItemJSON.getString("category_id");
                    boolean newsIsVideo = "1".equals(referenceItemJSON.getString("is_video"));
                    String categoryName = referenceItemJSON.getString("category_name");
                    String newsType = referenceItemJSON.getString("type");

                    News newsItem = new News(newsId, newsTitle, newsIntroText, newsImage, newsCategoryId,
                            newsIsVideo, categoryName, newsType);

                    listReferenceArticles.add(newsItem);
                }
                // lay list image url cua noi dung
                JSONArray mJsonArray = data.getJSONArray("list_url");
                // Each entry pairs a placeholder key found in the content with a value that
                // replaceImageTag hashes into a local file name.
                int size = mJsonArray.length();
                ArrayList<ImageTagObject> listImageTagObjects = new ArrayList<ImageTagObject>();
                for (int i = 0; i < size; i++) {
                    JSONObject urlObject = mJsonArray.getJSONObject(i);
                    String key = urlObject.getString("key");
                    String value = urlObject.getString("value");
                    ImageTagObject mImageTagObject = new ImageTagObject(key, value);
                    listImageTagObjects.add(mImageTagObject);
                }
                // Placeholders are rewritten before construction, so the NewsDetails content
                // already points at local files.
                contentText = replaceImageTag(mContext, contentText, listImageTagObjects, id);
                mNewsDetails = new NewsDetails(id, title, introText, image, createDate, contentText, categoryId, tag,
                        isVideo, categoryTitle, type, link, categoryParentId, listReferenceArticles);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mNewsDetails;
    }

    public static String replaceImageTag(Context mContext, String contentText,
                                         ArrayList<ImageTagObject> listImageTagObjects, String id) {
        for (ImageTagObject imageTagObject : listImageTagObjects) {
            String file = "file://" + PathManager.getDownloadPath(mContext.getPackageName()) + "/" + id + "/"
                    + Utils.getMd5Hash(imageTagObject.getValue());
            contentText = contentText.replace(imageTagObject.getKey(), file);
        }
        return contentText;
    }

    /**
     * Clears the stored list and the singleton, and removes each article's folder on disk, as
     * deleteArticle does.
     */
    public static void deleteAllArticle(Context mContext) {
        // Folders are removed using the ids read from storage, before that list is cleared.
        ArrayList<News> listCurrentDownload = getListCurrentDownload(mContext);
        for (News mArticle : listCurrentDownload) {
            deleteDir(mContext, mArticle.getId());
        }
        // Clearing and then saving writes "[]", so later reads return an empty list.
        listCurrentDownload.clear();
        DataTheThao247.getInstance().setListCurrentDownload(listCurrentDownload);
        saveListArticle(mContext, listCurrentDownload);
    }
}
