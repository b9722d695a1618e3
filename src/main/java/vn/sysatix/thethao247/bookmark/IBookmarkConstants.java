/*
 * Result codes that BookmarkManager.saveArticle returns after trying to add a bookmark.
 */
package vn.sysatix.thethao247.bookmark;

public interface IBookmarkConstants {
	
	public static final int BOOKMAR_ERROR_CONTAIN = -1;
	public static final int BOOKMAR_FAIL = 0;
	public static final int BOOKMAR_SUCCESS = 1;

}
