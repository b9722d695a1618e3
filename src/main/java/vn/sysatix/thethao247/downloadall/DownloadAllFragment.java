/*
 * Builds its list from the singleton's download-all articles, which DownloadAllManager loads from
 * storage the first time they are needed. The adapter, the no-data text and the list's visibility
 * are kept in step after each search and deletion. Deleting one article or all of them goes
 * through DownloadAllManager, which rewrites the store and reloads the singleton; then the list is
 * shown again and a broadcast tells the rest of the app. Tapping an article opens DetailNewsPager
 * at that position.
 */
package vn.sysatix.thethao247.downloadall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
 * Screen listing the articles downloaded for offline reading, with the search box and delete
 * header of the bookmark screen. While it is shown, the isViewDownloadAllFragment flag makes
 * DetailNewsItem read opened articles from the download-all store.
 */
public class DownloadAllFragment extends Fragment implements View.OnClickListener,
		CateAdapter.OnCategoryClickListener, IBroadcastConstants {

	/**
	 * Serves both the stored list and the search results; changeData swaps which list it shows.
	 */
	private CateAdapter mAdapter;
	private ListView mListView;
	private TextView tvInfo;
	private RelativeLayout rlSearch;
	private RelativeLayout rlHeader;
	private InputMethodManager imm;
	/**
	 * Reused by every search: it is cleared and refilled on each keystroke, so while filtering the
	 * adapter holds this same list object.
	 */
	private final ArrayList<News> listSearch = new ArrayList<News>();

	public static DownloadAllFragment newInstance() {
		return new DownloadAllFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Replacing a previous DownloadAllFragment clears the flag in its onDestroyView, after the
		// caller has set it, so it is set again here.
		DataTheThao247.getInstance().setIsViewDownloadAllFragment(true);
		Context context = getActivity();
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = inflater.inflate(R.layout.frag_bookmark, container, false);

		TextView title = (TextView) view.findViewById(R.id.frag_bookmark_tv_title);
		title.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(context));
		title.setText(getString(R.string.sm_download_all));
		tvInfo = (TextView) view.findViewById(R.id.frag_bookmar_tv_info);
		tvInfo.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(context));
		tvInfo.setText(getString(R.string.download_no_data));

		// Inflated without a parent because the ListView takes it as a header. It is added before
		// setAdapter, which older ListView versions require.
		View header = inflater.inflate(R.layout.header_lisview_bookmark, null);
		mListView = (ListView) view.findViewById(R.id.frag_bookmark_listview);
		mListView.addHeaderView(header);
		// The adapter gets a copy, so the singleton's list is never the adapter's backing list.
		mAdapter = new CateAdapter(context, R.drawable.loading_animation, new ArrayList<News>(storedArticles()));
		mAdapter.setOnCategoryClickListener(this);
		mListView.setAdapter(mAdapter);
		// The first call sets the no-data text and list visibility; the adapter's data is replaced
		// by another equal copy.
		showStoredArticles();

		view.findViewById(R.id.frag_bookmark_icon_menu).setOnClickListener(this);
		view.findViewById(R.id.frag_bookmark_icon_search).setOnClickListener(this);
		view.findViewById(R.id.frag_bookmark_icon_back).setOnClickListener(this);
		rlSearch = (RelativeLayout) view.findViewById(R.id.frag_bookmark_rl_search);
		rlHeader = (RelativeLayout) view.findViewById(R.id.frag_bookmark_rl_header);

		EditText edtSearch = (EditText) view.findViewById(R.id.frag_bookmark_edittext_search);
		edtSearch.addTextChangedListener(new TextWatcher() {

			// Filters the stored list by title; an empty keyword shows it all again.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The keyword and each title are lowercased with the default locale, so typing
				// "REAL" matches a title such as "Real wins".
				String keyword = s.toString().toLowerCase();
				listSearch.clear();
				// Always searches the full stored list, not the previous result, so deleting
				// characters widens the match again.
				for (News article : storedArticles()) {
					if (article.getTitle().toLowerCase().contains(keyword)) {
						listSearch.add(article);
					}
				}
				// tvInfo is left as it was, so a search with no match shows an empty list rather
				// than the no-data text.
				mAdapter.changeData(listSearch);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		TextView deleteOne = (TextView) header.findViewById(R.id.deleteOne);
		TextView deleteAll = (TextView) header.findViewById(R.id.deleteAll);
		deleteOne.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(context));
		deleteAll.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(context));
		CheckBox cbDeleteOne = (CheckBox) header.findViewById(R.id.frag_bookmar_cb_delete_one);
		cbDeleteOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Shows or hides the adapter's delete button on every row; a delete then comes
				// back through onCategoryItemDelete.
				mAdapter.setVisisbleButtonDelete(isChecked);
				mAdapter.notifyDataSetChanged();
			}
		});
		final CheckBox cbDeleteAll = (CheckBox) header.findViewById(R.id.frag_bookmar_cb_delete_all);
		cbDeleteAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A one-shot trigger: unticked as soon as the confirmation opens.
				if (isChecked) {
					// Only onClickOk acts; cancelling leaves the store untouched.
					AlertDialogUtils.showInfoDialog(getActivity(), getString(R.string.wanning),
							getString(R.string.bookmark_delete_all_message), true, new IOnDialogClickListener() {

								@Override
								public void onClickOk() {
									// deleteAllArticle removes the whole folder and reloads the
									// singleton, so showStoredArticles then finds an empty list
									// and shows the no-data text.
									DownloadAllManager.deleteAllArticle(getActivity());
									showStoredArticles();
									sendBroadcast();
								}

								@Override
								public void onClickCancel() {
								}

								@Override
								public void onClickOtherTask() {
								}
							});
					// setChecked(false) calls this listener again with false, and the isChecked
					// test ignores that call.
					cbDeleteAll.setChecked(false);
				}
			}
		});
		return view;
	}

	/** The download-all list of the singleton, read from storage when it is not there. */
	private ArrayList<News> storedArticles() {
		// Null means the list has not been loaded yet. getAllNews stores a non-null list in the
		// singleton, so the second read returns a list, possibly an empty one.
		if (DataTheThao247.getInstance().getListDownloadAllNews() == null) {
			DownloadAllManager.getAllNews(getActivity());
		}
		return DataTheThao247.getInstance().getListDownloadAllNews();
	}

	/** Shows the stored list, or the no-data text when it is empty. */
	private void showStoredArticles() {
		// A fresh copy on every call keeps the adapter off the singleton's list. If the list has 0
		// items, the no-data text shows and the ListView is hidden; with 3 items, the reverse.
		ArrayList<News> list = new ArrayList<News>(storedArticles());
		mAdapter.changeData(list);
		mAdapter.notifyDataSetChanged();
		tvInfo.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		mListView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The keyboard may still be open from the search box, so it is hidden as the menu slides.
		case R.id.frag_bookmark_icon_menu:
			((SlidingFragmentActivity) getActivity()).toggle();
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.frag_bookmark_icon_search:
			// The search row takes the header's place; the back icon swaps them again.
			rlSearch.setVisibility(View.VISIBLE);
			rlHeader.setVisibility(View.GONE);
			break;
		case R.id.frag_bookmark_icon_back:
			rlSearch.setVisibility(View.GONE);
			rlHeader.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCategoryItemDelete(News mArticle) {
		// deleteArticle rewrites the stored file without this id, deletes the article's folder and
		// reloads the singleton. Any active search filter is dropped, because the full stored list
		// is shown again.
		DownloadAllManager.deleteArticle(getActivity(), mArticle);
		showStoredArticles();
		sendBroadcast();
	}

	@Override
	public void onCategoryItemClick(int position, ArrayList<News> mArticles) {
		Activity activity = getActivity();
		Intent detail = new Intent(activity, DetailNewsPager.class);
		detail.putExtra("ArticlePos", position);
		// Passed as a Serializable ArrayList, which works because News implements Serializable.
		detail.putExtra("ArticleList", mArticles);
		activity.startActivity(detail);
		// The transition animation is only applied when Utils.isEnoughRam is set.
		if (Utils.isEnoughRam) {
			activity.overridePendingTransition(R.anim.anim_detail_news_out, R.anim.anim_detail_news_fade_out);
		}
	}

	/** Tells the menu that the download-all list changed. */
	private void sendBroadcast() {
		// The same action ServiceDownload sends after a download finishes, so every receiver of it
		// refreshes after a deletion too.
		getActivity().sendBroadcast(new Intent(NOTIFICATION_ALL_APP));
	}

	@Override
	public void onDestroyView() {
		// Once this screen is gone, online articles must load from the service again.
		DataTheThao247.getInstance().setIsViewDownloadAllFragment(false);
		super.onDestroyView();
	}
}
