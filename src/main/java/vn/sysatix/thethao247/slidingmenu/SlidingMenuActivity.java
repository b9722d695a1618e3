/*
 * Hosts the main screen inside a sliding-menu shell. onCreate needs the shared singleton to
 * already hold the category list; without it the activity relaunches MainActivity and finishes.
 * With it, onCreate may open a pushed article, puts a home pager fragment in the front container
 * and the menu fragment behind it, and may switch straight to the download list. The switchContent
 * methods replace the front fragment, remember it in mContent and slide the menu closed. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy turns push messages into
 * dialogs, and onDestroy also resets the shared singleton.
 */
package vn.sysatix.thethao247.slidingmenu;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tjeannin.apprate.AppRate;

import java.util.ArrayList;
import java.util.Set;

import vn.sysatix.constants.IKeyConstants;
import vn.sysatix.constants.INetConstants;
import vn.sysatix.listener.IOnDialogClickListener;
import vn.sysatix.object.Category;
import vn.sysatix.object.News;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.MainActivity;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.thethao247.downloadall.DownloadAllFragment;
import vn.sysatix.thethao247.homepage.HomePagerFragment;
import vn.sysatix.thethao247.notification.NotificationConstant;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.AndroidMarketUtils;

public class SlidingMenuActivity extends SlidingBaseActivity implements NotificationConstant, IKeyConstants,
        INetConstants {

    String TAG = SlidingMenuActivity.class.getSimpleName();

    /**
     * Fragment last placed in the front container by onCreate or one of the switch methods.
     */
    private Fragment mContent;
    /**
     * True for 2500 ms after a first back press in the exit branch of onBackPressed; a second
     * press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Static, so it is shared across instances and outlives any one of them; onCreate sets it from
     * the launching intent's "ReadOffline" extra, which defaults to false.
     */
    public static boolean isOfflineReading = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.e("SlidingMenuActivity", "---------------------> onsave instance state");
        super.onSaveInstanceState(outState);
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e("SlidingMenuActivity", "-------------------> on restore instance state");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that it applies before any view is
        // inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        /** Log the saved state **/
        if (savedInstanceState != null) {
            // Debug only: logs each non-null saved entry as key, value and value class; entries
            // with null values are skipped.
            Set<String> keys = savedInstanceState.keySet();
            if (keys != null) {
                for (String key : keys) {
                    Object value = savedInstanceState.get(key);
                    if (value != null) {
                        Log.d(TAG,
                                String.format("-----------------> %s %s (%s)", key, value.toString(), value.getClass()
                                        .getName()));
                    }
                }
            }
        }

        /** Register receiver for handle push notification **/
        registerReceiver(mHandleMessageReceiver, new IntentFilter("vn.sysatix.thethao247.DISPLAY_MESSAGE"));

        /** Get the category **/
        ArrayList<Category> fullCates = DataTheThao247.getInstance().getCategory();
        // The receiver is registered above this check, so onDestroy can unregister it even on this
        // early finish() path, where nothing else in onCreate runs.
        if (fullCates == null) {
            // abnormal case
            Intent restart = new Intent(this, MainActivity.class);
            startActivity(restart);
            finish();
        } else {
            // normal case
            /** Start notification if need **/
            if (DataTheThao247.getInstance().getIsPutNotification()) {
                // Opens the pushed article as a stub News that carries only the stored id, with
                // the other seven fields empty. It is flagged sport247 when the branch is
                // "thethao247", and DetailNewsPager gets a one-item list at position 0.
                Intent notificaiton = new Intent(this, DetailNewsPager.class);
                String id = DataTheThao247.getInstance().getNotificationId();
                News article = new News(id, "", "", "", "", "", "", "");
                String branch = DataTheThao247.getInstance().getNotificationBranch();
                // Calling equals on the literal keeps a null branch from throwing.
                if ("thethao247".equals(branch)) {
                    article.setSport247(true);
                }
                ArrayList<News> listArticles = new ArrayList<News>();
                listArticles.add(article);
                notificaiton.putExtra("ArticleList", listArticles);
                notificaiton.putExtra("ArticlePos", 0);
                startActivity(notificaiton);
            }

            /** Init first fragment **/
            if (mContent == null)
                mContent = HomePagerFragment.newInstance();

            /** Init sliding back frag **/
            getSlidingMenu().setMode(SlidingMenu.LEFT);

            /** Init sliding front frag **/
            setContentView(R.layout.frag_content_init);
            // setContentView must run first so the frag_content_init container exists for this
            // replace.
            getSupportFragmentManager().beginTransaction().replace(R.id.frag_content_init, mContent).commit();

            /** init sliding menu frag **/
            setBehindContentView(R.layout.frag_menu_init);
            // Same ordering for the menu: setBehindContentView creates frag_menu_init before the
            // menu fragment is placed in it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_menu_init, SlidingMenuFragment.newInstance()).commit();

            // With margin touch mode the menu can be dragged open only from the screen edge.
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

            // Check read offline
            isOfflineReading = getIntent().getBooleanExtra("ReadOffline", false);
            // Offline reading replaces the home pager straight away. switchContent commits with
            // state loss allowed, so it is safe to call here.
            if (isOfflineReading) {
                switchContent(DownloadAllFragment.newInstance());
            }

            /** Init rate app **/
            AlertDialog.Builder builder = new AlertDialog.Builder(SlidingMenuActivity.this)
                    .setTitle(getResources().getString(R.string.rate_this_app))
                    .setMessage(getResources().getString(R.string.rate_ask_for_rate)).setPositiveButton("OK", null)
                    .setNegativeButton(getResources().getString(R.string.rate_no), null)
                    .setNeutralButton(getResources().getString(R.string.rate_not_now), null);

            // The custom builder's buttons have null listeners, and the prompt waits for at least
            // 7 days and 5 launches.
            new AppRate(SlidingMenuActivity.this).setCustomDialog(builder).setMinDaysUntilPrompt(7)
                    .setMinLaunchesUntilPrompt(5).init();
        }
    }

    /**
     * Uses commitAllowingStateLoss, so it does not throw if called after onSaveInstanceState; the
     * change can then be lost if the activity is restored.
     */
    public void switchContent(Fragment fragment) {
        mContent = fragment;
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.frag_content_init, fragment);
        mFragmentTransaction.commitAllowingStateLoss();
        getSlidingMenu().showContent();
    }

    /**
     * Forward variant with the detail-news slide animation. Plain commit() throws
     * IllegalStateException if this is called after the state has been saved.
     */
    public void switchContentWithAnimation(Fragment fragment) {
        mContent = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.anim_detail_news_out, R.anim.anim_detail_news_fade_out);
        ft.replace(R.id.frag_content_init, fragment).commit();
        getSlidingMenu().showContent();
    }

    /**
     * Backward variant: the enter animation is the "in" one, the same pair onBackPressed uses.
     */
    public void switchContentWithAnimationBack(Fragment fragment) {
        mContent = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.anim_detail_news_in, R.anim.anim_detail_news_fade_out);
        ft.replace(R.id.frag_content_init, fragment).commit();
        getSlidingMenu().showContent();
    }

    @Override
    protected void onResume() {
        // The singleton's live flag is set on every resume, before super.onResume; this class
        // never clears it.
        DataTheThao247.getInstance().setIsLive(true);
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        // Bytes: the heap ceiling, the heap currently allocated, and the free part of that
        // allocation.
        long max = Runtime.getRuntime().maxMemory();
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        Log.e("sliding activity", "------------------> on low memory = " + max + " - " + total + " - " + free);
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate, which runs on both of its branches.
        unregisterReceiver(mHandleMessageReceiver);
        Log.e("sliding activity", "------------------> on destroy reset static ");
        // Runs on every destroy, including the finish() taken when the category list was missing.
        DataTheThao247.getInstance().reset();
        super.onDestroy();
    }

    /**
     * Reads the "message" and "push_type" extras. "news" asks before opening the article,
     * "message" shows plain info, and "update" offers the store page for this package. A missing
     * bundle, a null type or any other type is ignored.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                final String newMessage = bundle.getString("message");
                String pushType = bundle.getString("push_type");
                if (pushType != null) {
                    if (pushType.equals("news")) {
                        // Inserts the pushed message text into the request_read_article format
                        // string.
                        String message = String.format(getString(R.string.request_read_article), newMessage);
                        AlertDialogUtils.showInfoDialog(SlidingMenuActivity.this, "notification", message, true,
                                new IOnDialogClickListener() {
                                    @Override
                                    public void onClickOtherTask() {
                                    }

                                    @Override
                                    public void onClickOk() {
                                        Intent notificaiton = new Intent(SlidingMenuActivity.this, DetailNewsPager.class);
                                        // The id and branch come from the singleton at click time,
                                        // not from this broadcast, so they must have been stored
                                        // there before OK is tapped.
                                        String id = DataTheThao247.getInstance().getNotificationId();
                                        News article = new News(id, "", "", "", "", "", "", "");
                                        String branch = DataTheThao247.getInstance().getNotificationBranch();
                                        if ("thethao247".equals(branch)) {
                                            article.setSport247(true);
                                        }
                                        ArrayList<News> listArticles = new ArrayList<News>();
                                        listArticles.add(article);
                                        notificaiton.putExtra("ArticleList", listArticles);
                                        notificaiton.putExtra("ArticlePos", 0);
                                        startActivity(notificaiton);
                                    }

                                    @Override
                                    public void onClickCancel() {
                                    }
                                });
                    } else if (pushType.equals("message")) {
                        // Info only: with false and no listener there is no action to take.
                        AlertDialogUtils.showInfoDialog(SlidingMenuActivity.this,
                                SlidingMenuActivity.this.getString(R.string.info), newMessage, false, null);
                    } else if (pushType.equals("update")) {
                        AlertDialogUtils.showInfoDialog(SlidingMenuActivity.this,
                                SlidingMenuActivity.this.getString(R.string.info), newMessage, true,
                                new IOnDialogClickListener() {

                                    @Override
                                    public void onClickOtherTask() {
                                    }

                                    @Override
                                    public void onClickOk() {
                                        AndroidMarketUtils.openAppInAndroidMarket(SlidingMenuActivity.this,
                                                getPackageName());
                                    }

                                    @Override
                                    public void onClickCancel() {
                                    }
                                });
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // If the menu adapter's static selection is anything other than child 100 in group 0, back
        // restores that pair, refreshes the menu through notif() and swaps in a new home pager.
        // For example, child 3 in group 2 is reset to 100/0, and only the next back press reaches
        // the exit branch. mContent is not updated here.
        if (ExpandableMenuAdapter.selectedChildPosition != 100 || ExpandableMenuAdapter.selectedGroupPosition != 0) {
            ExpandableMenuAdapter.selectedChildPosition = 100;
            ExpandableMenuAdapter.selectedGroupPosition = 0;
            SlidingMenuFragment.notif();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.anim_detail_news_in, R.anim.anim_detail_news_fade_out);
            ft.replace(R.id.frag_content_init, HomePagerFragment.newInstance());
            ft.commit();
            getSlidingMenu().showContent();
        } else {
            // A second press inside the window goes to the default back handling, which finishes
            // the activity.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.back_twice_to_exit), Toast.LENGTH_SHORT).show();

            // Clears the flag after 2500 ms. A press at 0 s shows the toast, a press at 1 s exits,
            // and a press at 3 s would show the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2500);
        }
    }

    @Override
    protected void onStart() {
        // The analytics sessions opened here are closed in the matching order in onStop.
        EasyTracker.getInstance().activityStart(this);
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_id));
    }

    /** Stop the analytics sessions **/
    @Override
    protected void onStop() {
        EasyTracker.getInstance().activityStop(this);
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
