/*
 * Exercises the menu's personal group and the rate prompt under Robolectric, against the server
 * shared by the class through Served. Each test launches the home activity and reaches a row
 * through personal(), which opens the sliding menu, waits for its rows and expands the last group
 * if it is closed; tap() then clicks a row by its shown text. Dialogs are read as the latest one
 * Robolectric recorded, so each check must come right after the action that opens it. The rate
 * tests preset the prompt's counters in shared preferences with launches() before a launch, so the
 * threshold is reached without many real launches.
 */
package vn.sysatix.thethao247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;

/** The menu's personal group (feedback, about) and the rate prompt (AppRate). */
@RunWith(RobolectricTestRunner.class)
public class PersonalMenuTest extends Served {
	@Before
	public void fresh() {
		// Runs before each test, so every test starts from the state Host.fresh() sets up rather
		// than what an earlier test left.
		Host.fresh();
	}

	@Test
	public void feedbackRefusesBadInputThenSends() throws Exception {
		Activity home = Host.launch();
		Dialog form = feedbackForm(home);
		// An empty form is refused first; dismissAlert checks the alert's exact message and
		// answers OK so the form can be used again.
		form.findViewById(R.id.fb_bt_send).performClick();
		dismissAlert(home.getString(R.string.edittext_null));
		String message = "Ứng dụng rất hay & nhanh";
		((EditText) form.findViewById(R.id.fb_content)).setText(message);
		((EditText) form.findViewById(R.id.fb_email)).setText("ban.doc@thethao");
		// This address has no dot after the @, and it is refused as an invalid email.
		form.findViewById(R.id.fb_bt_send).performClick();
		dismissAlert(home.getString(R.string.invalid_email));
		((EditText) form.findViewById(R.id.fb_email)).setText("ban.doc@thethao..vn");
		form.findViewById(R.id.fb_bt_send).performClick();
		dismissAlert(home.getString(R.string.invalid_email));

		// the mailer out of reach: the form closes and the failure is told
		((EditText) form.findViewById(R.id.fb_email)).setText("ban.doc@example.com");
		// With the server stopped the send fails; the form is checked closed at once, but the
		// failure alert comes after background work, so waitAlert polls for it.
		server.stop();
		form.findViewById(R.id.fb_bt_send).performClick();
		assertFalse(form.isShowing());
		waitAlert(home.getString(R.string.send_feedback_fail));
		// The new server replaces the stopped one in the shared static field, so the later sends
		// and the stop() that Served runs after the class both use it.
		server = Host.serve(Host.DATA);

		// The form closed on the failure, so it is opened again from the menu and both fields are
		// set again.
		form = feedbackForm(home);
		((EditText) form.findViewById(R.id.fb_content)).setText(message);
		((EditText) form.findViewById(R.id.fb_email)).setText("Ban.Doc@Mail.Example.com.vn");
		form.findViewById(R.id.fb_bt_send).performClick();
		waitAlert(home.getString(R.string.send_feedback_success));
		// Only one feedback reaches this server: the earlier sends were refused or went to the
		// server that was stopped.
		assertEquals(1, server.feedback().size());
		Map<String, String> sent = server.feedback().get(0);
		assertEquals("android:thethao247", sent.get("for"));
		assertEquals("Ban.Doc@Mail.Example.com.vn", sent.get("from"));
		assertEquals(message, sent.get("message"));
	}

	@Test
	public void aboutShowsItsHtml() throws Exception {
		Activity home = Host.launch();
		tapPersonal(home, R.string.sm_footer_intro);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		WebView web = about.findViewById(R.id.webview);
		// The about text is handed to the WebView as data with loadDataWithBaseURL, so the test
		// reads the last data the shadow recorded, not a URL.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains(home.getString(R.string.about_app)));
		// The bold tag is found in the data that was loaded, so the text is handed over as HTML
		// markup.
		assertTrue(html.contains("<b>đọc offline</b>"));
		about.findViewById(R.id.popup_download_btn_close).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void ratePromptAfterFiveLaunchesAndSevenDaysLaterOrNever() throws Exception {
		// Each launch counts one more, so a stored count of 4 makes this the fifth launch, with
		// the first one six days ago.
		launches(4, 6);
		Host.launch();
		assertNull(ratePrompt()); // the fifth launch, but within seven days
		launches(3, 8);
		Host.launch();
		assertNull(ratePrompt()); // past seven days, but the fourth launch
		// No reset here: the count stored by the last launch (4) becomes 5 with the first launch
		// eight days ago, so the prompt shows.
		Host.launch();
		ratePrompt().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // later
		assertNull(ratePrompt());
		// After "later", the same counters bring the prompt back on the next launch.
		launches(4, 8);
		Host.launch();
		ratePrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // never
		// After "never", the same counters give no prompt, so that choice is kept apart from the
		// two counters launches() writes.
		launches(4, 8);
		Host.launch();
		assertNull(ratePrompt());
	}

	@Test
	public void ratePromptOkOpensTheStorePageOnce() throws Exception {
		launches(4, 8);
		Activity home = Host.launch();
		ratePrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK starts a VIEW intent on the app's store page.
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=vn.sysatix.thethao247", store.getDataString());
		// Even at the threshold no prompt follows the OK.
		launches(4, 8);
		Host.launch();
		assertNull(ratePrompt());
	}

	/** Sets what AppRate has counted so far: launches, and the first one so many days ago. */
	private static void launches(long launches, long daysAgo) {
		// daysAgo is a long, so the product is computed in long: 8 days gives 8 * 24 * 3600 * 1000
		// = 691,200,000 ms before now. commit() writes synchronously, so the next launch reads
		// both values.
		Host.app().getSharedPreferences("apprate_prefs", 0).edit().putLong("launch_count", launches)
				.putLong("first_launch_date", System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000).commit();
	}

	/** The rate prompt, if it is showing. */
	private static AlertDialog ratePrompt() {
		// Only the latest alert is checked; a dismissed alert, or one with another title, gives
		// null.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing()
				&& Host.app().getString(R.string.rate_this_app).equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
	}

	private static Dialog feedbackForm(Activity home) throws Exception {
		tapPersonal(home, R.string.sm_footer_feedback);
		Dialog form = ShadowDialog.getLatestDialog();
		assertTrue(form.isShowing());
		return form;
	}

	/** Answers OK to the alert, which shows the message. */
	static void dismissAlert(String message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(message, shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitAlert(String message) throws Exception {
		// The alert comes after background work, so it polls until the latest alert is showing
		// with this message, then checks it and dismisses it.
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		dismissAlert(message);
	}

	/** Taps a row of the menu's personal group. */
	static void tapPersonal(Activity home, int child) throws Exception {
		tap(personal(home), home.getString(child));
	}

	/** The count on a row of the menu's personal group. */
	static String count(Activity home, int child) throws Exception {
		// Reads the count view of the row whose texts include the resolved string.
		return Host.text(row(personal(home), home.getString(child)), R.id.sm_row_child_count);
	}

	/** Opens the left menu, as its icon does. */
	static void openMenu(Activity home) {
		// toggle() is called only while the menu is hidden, since on an open menu it would close
		// it.
		if (!((SlidingMenuActivity) home).getSlidingMenu().isMenuShowing()) {
			((SlidingMenuActivity) home).toggle();
		}
	}

	/** Opens the menu and its personal group, its last group. */
	static ExpandableListView personal(Activity home) throws Exception {
		openMenu(home);
		ExpandableListView menu = home.findViewById(R.id.expandableListView);
		// Waits until the menu has laid out rows, since tap() only finds rows that are shown.
		Host.idleUntil(() -> menu.getChildCount() > 0);
		// The personal group is the last, at index getGroupCount() - 1; tapping its header while
		// it is expanded would collapse it, hence the check.
		if (!menu.isGroupExpanded(menu.getExpandableListAdapter().getGroupCount() - 1)) {
			tap(menu, home.getString(R.string.sm_personal));
		}
		return menu;
	}

	/** The shown row of the list that shows the text. */
	static View row(ListView list, String text) {
		// Only child views that are laid out are searched, so a row scrolled out of view gives
		// null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void tap(ListView list, String text) throws Exception {
		// A one-element array lets the lambda store the row it finds, since a lambda cannot assign
		// a local variable.
		View[] row = new View[1];
		Host.idleUntil(() -> (row[0] = row(list, text)) != null);
		// The list position is taken from the view and the id from the adapter, and both are
		// passed as a real item click passes them.
		int position = list.getPositionForView(row[0]);
		list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
		Host.idleUntil(() -> true);
	}
}
