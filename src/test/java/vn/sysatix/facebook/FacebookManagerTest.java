/*
 * Drives FacebookManager through login, wall posts, a friend list, the profile and logout, and
 * also runs the same calls with no session. Every listener appends to the heard list, so the
 * assertions check both what arrived and in which order. Request.getPosts() shows what each post
 * sent to the Graph API.
 */
package vn.sysatix.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.android.FacebookError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** FacebookManager's calls against the Facebook stand-in, each answered to its listener. */
@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest {
	/**
	 * Callbacks are recorded in arrival order. JUnit makes a new test object for each test, so the
	 * list starts empty every time.
	 */
	private final List<Object> heard = new ArrayList<Object>();
	private Activity activity;
	private FacebookManager fb;

	@Before
	public void fresh() {
		// Runs before a new manager is taken, so a login from an earlier test cannot leak into
		// this one.
		FacebookManager.getInstance("0").onDestroy(); // the session is static
		// Emptying the list lets index 0 and index 1 refer to this test's own posts.
		Request.getPosts().clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		fb = FacebookManager.getInstance("123456789");
	}

	@Test
	public void loginPostsFriendsProfileLogout() throws Exception {
		fb.loginFacebook(activity, new String[] { "publish_stream" }, new ILoginListener() {
			public void onLogin() {
				heard.add("login");
			}

			public void onLoginError(Throwable e) {
				heard.add(e);
			}
		});
		// The login callback has already run when loginFacebook returns.
		assertEquals("[login]", heard.toString());

		fb.postMyWall(activity, post(null), wall());
		fb.postToFriendWall(activity, post("100000000000002"), wall());
		// Post ids end in _1 and _2 in sending order, which shows each wall callback got the id of
		// its own post.
		assertEquals("[login, " + Request.USER_ID + "_1, " + Request.USER_ID + "_2]", heard.toString());
		Bundle mine = Request.getPosts().get(0);
		// A post with a null friend goes to me/feed, and one with a friend id goes to that id's
		// feed.
		assertEquals("me/feed", mine.getString("graph_path"));
		assertEquals("Tin thể thao", mine.getString("caption"));
		assertEquals("http://www.thethao247.vn/bai-viet-01104.html", mine.getString("link"));
		assertEquals("100000000000002/feed", Request.getPosts().get(1).getString("graph_path"));

		fb.requestFriendInFB(friends());
		@SuppressWarnings("unchecked")
		ArrayList<FBFriendObject> list = (ArrayList<FBFriendObject>) heard.get(3);
		assertEquals(2, list.size());
		assertEquals("100000000000002", list.get(0).getId());
		assertEquals("Friend One", list.get(0).getName());

		ProfileFBObject me = fb.getAllInfoProfileFB();
		assertEquals(Request.USER_ID, me.getFbId());
		assertEquals("Stand-in User", me.getName());

		fb.logoutFacebook(activity);
		assertFalse(fb.getFacebook().isSessionValid());
	}

	@Test
	public void withoutSessionTheCallsReportErrors() throws Exception {
		fb.postMyWall(activity, post(null), wall());
		assertTrue(heard.get(0) instanceof FacebookError);
		fb.requestFriendInFB(friends());
		assertTrue(heard.get(1) instanceof Exception);
		assertNull(fb.getAllInfoProfileFB());
		fb.postImageToWall(activity, "Ảnh", new byte[] { 1 }, wall());
		assertTrue(heard.get(2) instanceof FacebookError);
		// None of the failed calls reached the Graph API.
		assertTrue(Request.getPosts().isEmpty());
	}

	private static DataPostObject post(String friend) {
		// A null friend id means the post goes to the user's own wall.
		return new DataPostObject("Tin thể thao", "Arsenal giữ vững ngôi đầu bảng",
				"http://img.sportsnews.example/images/yellow.png", "Thể Thao 247",
				"http://www.thethao247.vn/bai-viet-01104.html", friend);
	}

	private IWallPostListener wall() {
		return new IWallPostListener() {
			public void onWallPost(String postId) {
				heard.add(postId);
			}

			public void onPostError(Throwable e) {
				heard.add(e);
			}
		};
	}

	private IFriendRequestListener friends() {
		return new IFriendRequestListener() {
			public void onRequestComplete(ArrayList<FBFriendObject> list) {
				heard.add(list);
			}

			public void onRequestError(Exception e) {
				heard.add(e);
			}
		};
	}
}
