/*
 * A fragment version of the right-side panel. onCreateView inflates the layout, builds two tab
 * titles (latest and striking news), hands them to a SlidingMenuRightAdapter on a ViewPager linked
 * to a TabPageIndicator, and makes the menu button toggle the host's sliding menu. The init steps
 * must run in that order: tabList must exist before the adapter and the views before the listener.
 * The download-listener callbacks are empty.
 */
package vn.sysatix.thethao247.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import vn.sysatix.constants.IDownloadConstants;
import vn.sysatix.listener.IDownloadListener;
import vn.sysatix.net.TaskNet;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.pager.TabPageIndicator;

public class SlidingMenuRight extends Fragment implements IDownloadListener, View.OnClickListener, IDownloadConstants {

    // Views
    private ImageView menu;
    private ViewPager pager;

    // Model
    private SlidingMenuRightAdapter adapter;
    private TabPageIndicator indicator;
    /**
     * Tab titles in page order; the adapter is built from this list, so it must be filled before
     * initUI.
     */
    private List<String> tabList;

    private View view;

    public static Fragment newInstance() {
        return new SlidingMenuRight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_slidingmenu_right, container, false);

        initModel();

        initUI(view);

        initController();

        return view;
    }

    private void initModel() {
        tabList = new ArrayList<String>();
        tabList.add(getString(R.string.frag_homepage_lasttest_news));
        tabList.add(getString(R.string.frag_homepage_striking_news));
    }

    private void initUI(View v) {
        pager = (ViewPager) v.findViewById(R.id.sm_right_pager);
        // The pages are held by the activity's fragment manager, not by a child manager of this
        // fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        adapter = new SlidingMenuRightAdapter(fm, tabList);
        pager.setAdapter(adapter);
        // With only two tabs, a limit of 2 keeps both pages alive whichever one is shown.
        pager.setOffscreenPageLimit(2);

        indicator = (TabPageIndicator) v.findViewById(R.id.sm_right_indicator);
        indicator.setViewPager(pager);

        menu = (ImageView) v.findViewById(R.id.sm_right_menu);
    }

    private void initController() {
        menu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sm_right_menu:
            ((SlidingFragmentActivity) getActivity()).toggle();
            break;
        default:
            break;
        }
    }

    /**
     * Runs a TaskNet with this fragment as its IDownloadListener; the three listener methods below
     * do nothing.
     */
    protected void doTask() {
        TaskNet mTaskNet = new TaskNet(getActivity(), this);
        mTaskNet.execute();
    }

    @Override
    public void onPreExcute() {
    }

    @Override
    public void onDoInBackground() {
    }

    @Override
    public void onPostExcute() {
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the inflated view when the fragment is destroyed.
        if (view != null)
            view = null;

        super.onDestroy();
    }
}
