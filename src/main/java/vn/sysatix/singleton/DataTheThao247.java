package vn.sysatix.singleton;

import java.util.ArrayList;

import vn.sysatix.object.Category;
import vn.sysatix.object.News;
import vn.sysatix.object.NewsDetails;

/**
 * Process-wide holder for screen and download state; only the static instance is guarded (by the
 * class lock), so the fields themselves have no locking.
 */
public class DataTheThao247 {

	private static DataTheThao247 mDataTheThao247;

	protected DataTheThao247() {

	}

	/**
	 * Creates the instance lazily. After reset clears the static reference, the next call builds a
	 * new, empty instance.
	 */
	public static synchronized DataTheThao247 getInstance() {
		if (mDataTheThao247 == null) {
			mDataTheThao247 = new DataTheThao247();
		}
		return mDataTheThao247;
	}

	// Mang the loại (category): Lưu data trả về
	private ArrayList<Category> listCategory;

	// Mang data bookmark
	private ArrayList<News> listCurrentBookmark;

	// Mang data lưu tạm để download bài viết về
	private ArrayList<News> listCurrentDownload;

	// Có đang view offline hay không
	private boolean isViewOffline;

	// Biến để khai báo chỉ view 1 bài mà khi view single download thì ko cho
	// download nữa
	private boolean isViewSingleArticleOffline;

	// Danh sách các bài viết cần download offline (Chứa nội dung bài viết hoàn
	// chỉnh)
	private ArrayList<NewsDetails> listDownloadAllNewsDetails;

	// Mảng danh sách các bài viết cần download offline (Chứa ID bài viết và
	// PubDate)
	private ArrayList<News> listDownloadAllNews;

	// Co dang show trang download all hay khong
	private boolean isViewDownloadAllFragment;

	// ID bai viet va branch khi nhan duoc notification
	private String notificationNewsId, branchNotification;

	// Co danh dau khi nhan notification
	private boolean isPutNotification;

	// Bien danh dau live
	private boolean isLive;

	// Mang news
	private ArrayList<News> listNews;

	// Mang news feature
	private ArrayList<News> listNewsFeature;

	// Mang news tóm tắt
	private ArrayList<News> listNewsSummary;

	// Mang các tin tức được đọc nhiều nhất
	private ArrayList<News> listHotNews;

	// Set mảng danh sách category từ ngoài vào
	public void setCategory(ArrayList<Category> listCategory) {
		this.listCategory = listCategory;
	}

	// Get mảng danh sách category ra để dùng
	public ArrayList<Category> getCategory() {
		return listCategory;
	}

	// Get mảng data lưu tạm để download
	public ArrayList<News> getListCurrentDownload() {
		return listCurrentDownload;
	}

	// Set mảng data lưu tạm để download
	public void setListCurrentDownload(ArrayList<News> listCurrentDownload) {
		this.listCurrentDownload = listCurrentDownload;
	}

	// Set bai view offline hay k
	public void setIsViewOffline(boolean isViewOffline) {
		this.isViewOffline = isViewOffline;
	}

	// get bai view offline hay k
	public boolean isViewOffline() {
		return isViewOffline;
	}

	// Set chi view 1 bai offline hay k
	public void setIsViewSingleArticleOffline(boolean isViewSingleArticleOffline) {
		this.isViewSingleArticleOffline = isViewSingleArticleOffline;
	}

	// get chi view 1 bai offline hay k
	public boolean isViewSingleArticleOffline() {
		return isViewSingleArticleOffline;
	}

	// Set mảng Arraylist Object: NewsDetails download all
	public void setListDownloadAllNewsDetails(ArrayList<NewsDetails> listDownloadAllObjects) {
		this.listDownloadAllNewsDetails = listDownloadAllObjects;
	}

	// Get mảng danh sách Arraylist Object: NewsDetails download all
	public ArrayList<NewsDetails> getListDownloadNewsDetails() {
		return listDownloadAllNewsDetails;
	}

	public void setListDownloadAllNews(ArrayList<News> listDownloadAllArticle) {
		this.listDownloadAllNews = listDownloadAllArticle;
	}

	// Get mảng danh sách Arraylist Object: News download all
	public ArrayList<News> getListDownloadAllNews() {
		return listDownloadAllNews;
	}

	// Set branch khi nhận notification
	public void setNotificationBranch(String branch) {
		this.branchNotification = branch;
	}

	// Get branch khi nhận notification
	public String getNotificationBranch() {
		return branchNotification;
	}

	// Set số ID bài viết khi nhận notification
	public void setNotificationId(String notificationNewsId) {
		this.notificationNewsId = notificationNewsId;
	}

	// Get số ID bài viết khi nhận notification
	public String getNotificationId() {
		return notificationNewsId;
	}

	// Set có hoặc là không push notification về ngoài
	public void setIsPutNotification(boolean isPutNotification) {
		this.isPutNotification = isPutNotification;
	}

	// Get có hoặc là không push notification về ngoài
	public boolean getIsPutNotification() {
		return isPutNotification;
	}

	// Set isLive
	public void setIsLive(boolean isLive) {
		this.isLive = isLive;
	}

	// Get isLive
	public boolean getIsLive() {
		return isLive;
	}

	// Set danh sách news
	public void setListNews(ArrayList<News> listNews) {
		this.listNews = listNews;
	}

	// Get danh sách news
	public ArrayList<News> getListNews() {
		return listNews;
	}

	// Set danh sách news feature
	public void setListNewsFeature(ArrayList<News> listNewsFeature) {
		this.listNewsFeature = listNewsFeature;
	}

	// Get danh sách news feature
	public ArrayList<News> getListNewsFeature() {
		return listNewsFeature;
	}

	// Set danh sách news summary
	public void setListNewsSummary(ArrayList<News> listNewsSummary) {
		this.listNewsSummary = listNewsSummary;
	}

	// Get danh sách news summary
	public ArrayList<News> getListNewsSummary() {
		return listNewsSummary;
	}

	// Set danh sách hot news
	public void setListHotNews(ArrayList<News> listHotNews) {
		this.listHotNews = listHotNews;
	}

	// Get danh sách hot news
	public ArrayList<News> getListHotNews() {
		return listHotNews;
	}

	/**
	 * Clears the lists before dropping them, so any caller still holding one of these list
	 * references also sees it empty.
	 */
	public void reset() {
		isLive = false;
		if (listCategory != null) {
			listCategory.clear();
			listCategory = null;
		}

		if (listCurrentDownload != null) {
			listCurrentDownload.clear();
			listCurrentDownload = null;
		}

		isViewOffline = false;

		if (listDownloadAllNewsDetails != null) {
			listDownloadAllNewsDetails.clear();
			listDownloadAllNewsDetails = null;
		}

		if (listDownloadAllNews != null) {
			listDownloadAllNews.clear();
			listDownloadAllNews = null;
		}

		// currentArticleId and versionCode are not cleared here and stay on this object.
		notificationNewsId = null;
		isPutNotification = false;
		isLive = false;
		isViewSingleArticleOffline = false;
		if (listNews != null) {
			listNews.clear();
			listNews = null;
		}
		if (listNewsFeature != null) {
			listNewsFeature.clear();
			listNewsFeature = null;
		}
		if (listNewsSummary != null) {
			listNewsSummary.clear();
			listNewsSummary = null;
		}
		if (listHotNews != null) {
			listHotNews.clear();
			listHotNews = null;
		}
		// Only the static reference is dropped; anyone still holding this object keeps its cleared
		// state, while getInstance returns a new one.
		synchronized (DataTheThao247.class) {
			if (mDataTheThao247 != null) {
				mDataTheThao247 = null;
			}
		}
		isViewDownloadAllFragment = false;
		branchNotification = null;
	}

	public void setIsViewDownloadAllFragment(boolean isViewDownloadAllFragment) {
		this.isViewDownloadAllFragment = isViewDownloadAllFragment;
	}

	public boolean isViewDownloadAllFragment() {
		return this.isViewDownloadAllFragment;
	}

	/**
	 * Not cleared by reset; a new instance after reset starts with null.
	 */
	private String currentArticleId;

	public void setCurrentArticleId(String currentArticleId) {
		this.currentArticleId = currentArticleId;
	}

	public String getCurrentArticleId() {
		return currentArticleId;
	}

	/**
	 * Not cleared by reset; a new instance after reset starts at 0.
	 */
	private int versionCode;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
