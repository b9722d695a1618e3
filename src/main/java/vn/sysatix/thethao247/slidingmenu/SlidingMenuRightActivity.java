/*
 * An activity version of the right-side panel layout that shows video and photo tabs through
 * SlidingMenuRightAdapterWithIcon on a ViewPager linked to a TabPageIndicator. The menu button and
 * the back key both finish the activity, with a custom exit animation only when Utils.isEnoughRam
 * is true. onStart and onStop open and close the analytics sessions.
 */
package vn.sysatix.thethao247.slidingmenu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

import vn.sysatix.constants.IDownloadConstants;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.pager.TabPageIndicator;
import vn.sysatix.utils.Utils;

public class SlidingMenuRightActivity extends FragmentActivity implements View.OnClickListener, IDownloadConstants {

    // Views
    private ImageView menu;
    private ViewPager pager;

    // Model
    private SlidingMenuRightAdapterWithIcon adapter;
    private TabPageIndicator indicator;
    private ArrayList<String> tabList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, since findViewById looks the views up in it.
        setContentView(R.layout.frag_slidingmenu_right);

        initModel();

        initUI();

        initController();
    }

    private void initModel() {
        // Two titles, video then photo, in page order; they are read by the adapter in initUI.
        tabList = new ArrayList<String>();
        tabList.add(getString(R.string.frag_homepage_video));
        tabList.add(getString(R.string.frag_homepage_photo));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initUI() {
        pager = (ViewPager) findViewById(R.id.sm_right_pager);
        adapter = new SlidingMenuRightAdapterWithIcon(getSupportFragmentManager(), tabList);
        pager.setAdapter(adapter);
        // Both of the two tabs stay loaded while either is shown.
        pager.setOffscreenPageLimit(2);

        indicator = (TabPageIndicator) findViewById(R.id.sm_right_indicator);
        indicator.setViewPager(pager);

        menu = (ImageView) findViewById(R.id.sm_right_menu);
    }

    private void initController() {
        menu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sm_right_menu:
            // overridePendingTransition must come right after finish() to replace the exit
            // animation. When isEnoughRam is false the system's default transition is used.
            if (Utils.isEnoughRam) {
                finish();
                overridePendingTransition(R.anim.anim_detail_news_in, R.anim.anim_detail_news_fade_out);
            } else {
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit path as the menu button, so back and the menu icon close the screen the same
        // way.
        if (Utils.isEnoughRam) {
            finish();
            overridePendingTransition(R.anim.anim_detail_news_in, R.anim.anim_detail_news_fade_out);
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        // The trackers opened here are closed in onStop in the matching order.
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
