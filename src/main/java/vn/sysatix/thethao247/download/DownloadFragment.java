/*
 * Shows the articles saved for offline reading on the bookmark screen layout, with a title search,
 * a sliding-menu toggle and header checkboxes for deleting one entry or all of them. onCreateView
 * fills a CateAdapter from the list cached in DataTheThao247. Searches and deletions instead
 * reload the list from storage through DownloadManager and push it into that same adapter. Each
 * deletion broadcasts an intent. Opening an item starts DetailNewsPager and sets an
 * offline-viewing flag in the singleton, which onDestroy clears.
 */
package vn.sysatix.thethao247.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

import vn.sysatix.constants.IBroadcastConstants;
import vn.sysatix.listener.IOnDialogClickListener;
import vn.sysatix.object.News;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.category.CateAdapter;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;

/**
 * Acts as the click listener for the header icons and as the adapter's item-click and item-delete
 * callback.
 */
public class DownloadFragment extends Fragment implements View.OnClickListener, CateAdapter.OnCategoryClickListener, IBroadcastConstants {

    private View view;
    /**
     * rlSearch and rlHeader swap visibility in onClick, so only one of the two bars shows at a
     * time.
     */
    private RelativeLayout rlSearch;
    private RelativeLayout rlHeader;
    /**
     * Created only when the cached list has entries; the search, checkbox and delete-all handlers
     * check it for null before use.
     */
    private CateAdapter mDownloadAdapter;
    private ListView mListView;
    /**
     * Header row holding the delete-one and delete-all checkboxes; it is added to the list only
     * when saved articles exist, but its listeners are wired in every case.
     */
    private View headerListViewDelete;

    public static DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; any other id falls to default and does nothing.
        switch (v.getId()) {
            // The cast assumes the host activity is a SlidingFragmentActivity; any other host
            // throws ClassCastException here.
            case R.id.frag_bookmark_icon_menu:
                ((SlidingFragmentActivity) getActivity()).toggle();
                break;
            // The search icon hides the title bar and shows the search bar, and the back icon
            // below reverses this.
            case R.id.frag_bookmark_icon_search:
                rlSearch.setVisibility(View.VISIBLE);
                rlHeader.setVisibility(View.GONE);
                break;
            case R.id.frag_bookmark_icon_back:
                rlSearch.setVisibility(View.GONE);
                rlHeader.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new View(getActivity());
        view = inflater.inflate(R.layout.frag_bookmark, null);
        TextView title = (TextView) view.findViewById(R.id.frag_bookmark_tv_title);
        title.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(getActivity()));
        TextView tvInfo = (TextView) view.findViewById(R.id.frag_bookmar_tv_info);
        mListView = (ListView) view.findViewById(R.id.frag_bookmark_listview);
        headerListViewDelete = inflater.inflate(R.layout.header_lisview_bookmark, null);
        //---get list article---//
        ArrayList<News> listArticle = DataTheThao247.getInstance().getListCurrentDownload();
        if (listArticle != null && listArticle.size() > 0) {
            Log.d("DownloadFragment", "ListCurrentDownload=" + listArticle.get(0).getTitle());
            mDownloadAdapter = new CateAdapter(getActivity(), R.drawable.loading_animation, listArticle);
            mDownloadAdapter.setOnCategoryClickListener(this);
            // The header is added before setAdapter is called below, which is the order older
            // ListView versions require.
            mListView.addHeaderView(headerListViewDelete);
            tvInfo.setVisibility(View.GONE);
        } else {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(getString(R.string.download_no_data));
            tvInfo.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(getActivity()));
        }
        mListView.setAdapter(mDownloadAdapter);
        RelativeLayout menu = (RelativeLayout) view.findViewById(R.id.frag_bookmark_icon_menu);
        menu.setOnClickListener(this);
        title.setText(getString(R.string.download_title));
        rlSearch = (RelativeLayout) view.findViewById(R.id.frag_bookmark_rl_search);
        rlHeader = (RelativeLayout) view.findViewById(R.id.frag_bookmark_rl_header);
        RelativeLayout search = (RelativeLayout) view.findViewById(R.id.frag_bookmark_icon_search);
        search.setOnClickListener(this);
        RelativeLayout btnBack = (RelativeLayout) view.findViewById(R.id.frag_bookmark_icon_back);
        btnBack.setOnClickListener(this);
        EditText edtSearch = (EditText) view.findViewById(R.id.frag_bookmark_edittext_search);
        edtSearch.addTextChangedListener(new TextWatcher() {

            // Re-reads the saved list from storage on every change and keeps each article whose
            // lowercase title contains the lowercase keyword. For example, "cup" matches "World
            // Cup Final". An empty keyword matches every title and so restores the full list.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ArrayList<News> listArticle = DownloadManager.getListCurrentDownload(getActivity());
                String keyword = s.toString().toLowerCase();
                int textlength = keyword.length();
                // listSearch is a field reused across keystrokes, so it is emptied before being
                // refilled.
                listSearch.clear();
                if (listArticle != null) {
                    for (int i = 0; i < listArticle.size(); i++) {
                        String title = listArticle.get(i).getTitle().toLowerCase();
                        // A keyword longer than the title cannot be contained in it, so such
                        // titles are skipped before the contains test.
                        if (textlength <= title.length()) {
                            if (title.contains(keyword))
                                listSearch.add(listArticle.get(i));
                        }
                    }
                    // Without an adapter the matches are still collected but never shown.
                    if (listSearch != null && mDownloadAdapter != null) {
                        mDownloadAdapter.changeData(listSearch);
                        mDownloadAdapter.notifyDataSetChanged();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        rlSearch = (RelativeLayout) view.findViewById(R.id.frag_bookmark_rl_search);
        rlHeader = (RelativeLayout) view.findViewById(R.id.frag_bookmark_rl_header);
        TextView deleteOne = (TextView) headerListViewDelete.findViewById(R.id.deleteOne);
        TextView deleteAll = (TextView) headerListViewDelete.findViewById(R.id.deleteAll);
        deleteOne.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(getActivity()));
        deleteAll.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(getActivity()));
        CheckBox cbDeleteOne = (CheckBox) headerListViewDelete.findViewById(R.id.frag_bookmar_cb_delete_one);
        // Toggling delete-one shows or hides the delete button on every row; the actual removal
        // arrives later through onCategoryItemDelete.
        cbDeleteOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.setVisisbleButtonDelete(isChecked);
                    mDownloadAdapter.notifyDataSetChanged();
                }
            }
        });
        // Delete-all behaves like a button: checking it asks for confirmation, and the box is
        // reset unchecked straight afterwards.
        final CheckBox cbDeleteAll = (CheckBox) headerListViewDelete.findViewById(R.id.frag_bookmar_cb_delete_all);
        cbDeleteAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked state opens the dialog; the setChecked(false) below calls this
                // listener again with false, which does nothing.
                if (isChecked) {
                    AlertDialogUtils.showInfoDialog(getActivity(), getString(R.string.wanning),
                            getString(R.string.bookmark_delete_all_message), true, new IOnDialogClickListener() {

                        @Override
                        public void onClickOtherTask() {

                        }

                        @Override
                        public void onClickOk() {
                            DownloadManager.deleteAllArticle(getActivity());
                            if (mDownloadAdapter != null) {
                                mDownloadAdapter.changeData(DownloadManager.getListCurrentDownload(getActivity()));
                                mDownloadAdapter.notifyDataSetChanged();
                            }
                            sendBroadcast();
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                    // Resets the box so that the next tap checks it again and reopens the dialog.
                    cbDeleteAll.setChecked(false);
                }
            }
        });
        return view;
    }

    /**
     * Holds the current search matches; the text watcher fills it and hands it to the adapter.
     */
    protected ArrayList<News> listSearch = new ArrayList<News>();

    /**
     * Adapter delete callback: removes the article from the stored list, the singleton and its
     * folder via DownloadManager, then reloads the adapter from storage and broadcasts.
     */
    public void onCategoryItemDelete(News mArticle) {
        DownloadManager.deleteArticle(getActivity(), mArticle);
        mDownloadAdapter.changeData(DownloadManager.getListCurrentDownload(getActivity()));
        mDownloadAdapter.notifyDataSetChanged();
        sendBroadcast();
    }

    /**
     * Sends an intent with this fixed action so that any receiver registered for it learns the
     * download list changed.
     */
    private void sendBroadcast() {
        Intent intent = new Intent("vn.sysatix.android.service.receiver");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onCategoryItemClick(int position, ArrayList<News> mArticles) {
        Context mContext = getActivity();
        Intent detail = new Intent(mContext, DetailNewsPager.class);
        detail.putExtra("ArticlePos", position);
        detail.putExtra("ArticleList", mArticles);
        // Marks offline viewing in the singleton before the detail screen starts; onDestroy sets
        // it back to false.
        DataTheThao247.getInstance().setIsViewSingleArticleOffline(true);
        // With enough memory the custom transition is applied after starting; otherwise the
        // activity starts with the default one.
        if (Utils.isEnoughRam) {
            mContext.startActivity(detail);
            if (mContext != null) {
                ((Activity) mContext).overridePendingTransition(R.anim.anim_detail_news_out, R.anim.anim_detail_news_fade_out);
            }
        } else {
            mContext.startActivity(detail);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the offline flag set on item click and drops the held view reference.
        DataTheThao247.getInstance().setIsViewSingleArticleOffline(false);
        if (view != null) {
            view = null;
        }
        super.onDestroy();
    }

}
