package vn.sysatix.facebook;

/***
 * Facebook wall post interface
 */
public interface IWallPostListener {
	/** Post wall succesful **/
	public void onWallPost(String postId);

	/** Post wall error **/
	public void onPostError(Throwable e);
}
