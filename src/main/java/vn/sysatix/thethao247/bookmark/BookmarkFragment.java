/*
 * Shows the bookmarked articles stored by BookmarkManager in a list, or a no-data message when
 * there are none. A header row above the list holds two checkboxes: one turns the adapter's
 * per-item delete buttons on and off, the other asks for confirmation and then clears every
 * bookmark. The list is read again from storage when the view is built, on resume, on every change
 * to the search text and after each delete. Each delete sends a broadcast with a fixed action.
 * Tapping an item opens DetailNewsPager with the tapped position and the list the adapter reports.
 */
package vn.sysatix.thethao247.bookmark;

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
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.category.CateAdapter;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;

public class BookmarkFragment extends Fragment implements View.OnClickListener, CateAdapter.OnCategoryClickListener, IBroadcastConstants {

	private View view;

	/**
	 * Cleared and refilled on every change to the search text, then handed to the adapter as the
	 * list it shows.
	 */
	protected ArrayList<News> listSearch = new ArrayList<News>();
	private ListView mListView;
	/**
	 * Stays null while the view was built with no bookmarks; onResume, the search watcher and the
	 * checkbox listeners test it before use.
	 */
	private CateAdapter mBookmarkAdapter;
	private RelativeLayout rlSearch;
	private RelativeLayout rlHeader;
	private InputMethodManager imm;
	private View headerListViewDelete;
	private TextView tvInfo;

	public static BookmarkFragment newInstance() {
		return new BookmarkFragment();
	}

	@Override
	public void onResume() {
		// The adapter exists only if the list had items when the view was built; after an empty
		// start it is built here once bookmarks have been added on other screens.
		ArrayList<News> listArticle = BookmarkManager
				.getListCurrentBookmark(getActivity());
		if (mBookmarkAdapter != null) {
			mBookmarkAdapter.changeData(listArticle);
			mBookmarkAdapter.notifyDataSetChanged();
		} else if (listArticle.size() > 0) {
			mBookmarkAdapter = new CateAdapter(getActivity(), R.drawable.loading_animation, listArticle);
			mBookmarkAdapter.setOnCategoryClickListener(this);
			// On older Android releases, addHeaderView must run before setAdapter, or the list
			// throws an IllegalStateException.
			mListView.addHeaderView(headerListViewDelete);
			mListView.setAdapter(mBookmarkAdapter);
			mListView.setVisibility(View.VISIBLE);
			tvInfo.setVisibility(View.GONE);
		}

		super.onResume();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		view = new View(getActivity());
		view = inflater.inflate(R.layout.frag_bookmark, null);

		TextView title = (TextView) view.findViewById(R.id.frag_bookmark_tv_title);
		title.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(getActivity()));
		
		tvInfo = (TextView) view.findViewById(R.id.frag_bookmar_tv_info);
		// The header is inflated even when the list is empty, so the checkbox listeners below
		// always have views to attach to; it is added to the list only when an adapter is created.
		headerListViewDelete = inflater.inflate(R.layout.header_lisview_bookmark, null);
		
		ArrayList<News> listArticle = BookmarkManager.getListCurrentBookmark(getActivity());
		mListView = (ListView) view.findViewById(R.id.frag_bookmark_listview);
		// In the empty branch no adapter is made, which leaves mBookmarkAdapter null for onResume
		// to build later.
		if(listArticle.size() > 0){
			mBookmarkAdapter = new CateAdapter(getActivity(), R.drawable.loading_animation, listArticle);
			mBookmarkAdapter.setOnCategoryClickListener(this);

			// listview add header
			mListView.addHeaderView(headerListViewDelete);
			mListView.setAdapter(mBookmarkAdapter);
			tvInfo.setVisibility(View.GONE);
		}else{
			tvInfo.setVisibility(View.VISIBLE);
			tvInfo.setText(getString(R.string.bookmark_no_data));
			tvInfo.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(getActivity()));
			mListView.setVisibility(View.GONE);
		}
		
		RelativeLayout menu = (RelativeLayout) view
				.findViewById(R.id.frag_bookmark_icon_menu);
		menu.setOnClickListener(this);

		RelativeLayout search = (RelativeLayout) view
				.findViewById(R.id.frag_bookmark_icon_search);
		search.setOnClickListener(this);

		RelativeLayout btnBack = (RelativeLayout) view.findViewById(R.id.frag_bookmark_icon_back);
		btnBack.setOnClickListener(this);

		EditText edtSearch = (EditText) view.findViewById(R.id.frag_bookmark_edittext_search);
		edtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the stored bookmarks on each change rather than filtering the adapter's
				// current list, so deleting characters widens the results again.
				ArrayList<News> listArticle = BookmarkManager.getListCurrentBookmark(getActivity());
				// get textt search
				String keyword = s.toString().toLowerCase();
				// reset list search
				int textlength = keyword.length();
				listSearch.clear();
				if (listArticle != null) {
					for (int i = 0; i < listArticle.size(); i++) {
						String title = listArticle.get(i).getTitle().toLowerCase();
						// A keyword longer than the title cannot be contained in it, so contains
						// is skipped. An empty keyword has length 0 and matches every title, which
						// restores the full list.
						if (textlength <= title.length()) {
							// Case-insensitive substring match: the keyword "ron" matches the
							// title "Cristiano Ronaldo" because both sides are lowercased.
							if (title.contains(keyword)) {
								listSearch.add(listArticle.get(i));
							}
						}
					}
					
					if (listSearch != null) {
						// If the fragment started with no bookmarks there is no adapter, and the
						// search results are not shown.
						if(mBookmarkAdapter != null){
							mBookmarkAdapter.changeData(listSearch);
							mBookmarkAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		rlSearch = (RelativeLayout) view.findViewById(R.id.frag_bookmark_rl_search);
		rlHeader = (RelativeLayout) view.findViewById(R.id.frag_bookmark_rl_header);
		
		TextView deleteOne = (TextView) headerListViewDelete.findViewById(R.id.deleteOne);
		TextView deleteAll = (TextView) headerListViewDelete.findViewById(R.id.deleteAll);
		
		deleteOne.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(getActivity()));
		deleteAll.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(getActivity()));
		
		// checkbox delete one
		CheckBox cbDeleteOne = (CheckBox) headerListViewDelete.findViewById(R.id.frag_bookmar_cb_delete_one);
		cbDeleteOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (mBookmarkAdapter != null) {
					// Checked shows a delete button on each row and unchecked hides them; each
					// button reports back through onCategoryItemDelete.
					mBookmarkAdapter.setVisisbleButtonDelete(isChecked);
					mBookmarkAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// checkbox delete all
		final CheckBox cbDeleteAll = (CheckBox) headerListViewDelete.findViewById(R.id.frag_bookmar_cb_delete_all);
		cbDeleteAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// dialog
				if (isChecked) {
					// Storage changes only when OK is pressed; Cancel leaves every bookmark in
					// place.
					AlertDialogUtils.showInfoDialog(
							getActivity(), 
							getString(R.string.wanning), 
							getString(R.string.bookmark_delete_all_message), 
							true, 
							new IOnDialogClickListener() {
								
								@Override
								public void onClickOtherTask() {}
								
								@Override
								public void onClickOk() {
									BookmarkManager.deleteAllArticle(getActivity());
									if (mBookmarkAdapter != null) {
										// Reloads from storage after the clear, so the adapter
										// receives an empty list.
										mBookmarkAdapter
												.changeData(BookmarkManager
														.getListCurrentBookmark(getActivity()));
										mBookmarkAdapter.notifyDataSetChanged();
									}
									sendBroadcast();
								}
								
								@Override
								public void onClickCancel() {
									
								}
							});
					// Unchecks the box right after the dialog is shown, so it behaves like a
					// button. The resulting callback has isChecked false and does nothing.
					cbDeleteAll.setChecked(false);
				}
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		// The menu icon toggles the sliding menu, the search icon swaps the header bar for the
		// search bar, and back swaps them again. Menu and back also hide the soft keyboard.
		switch (v.getId()) {
		case R.id.frag_bookmark_icon_menu:
			((SlidingFragmentActivity) getActivity()).toggle();
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			break;
		case R.id.frag_bookmark_icon_search:
			rlSearch.setVisibility(View.VISIBLE);
			rlHeader.setVisibility(View.GONE);
			break;
		case R.id.frag_bookmark_icon_back:
			rlSearch.setVisibility(View.GONE);
			rlHeader.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCategoryItemDelete(News mArticle) {
		BookmarkManager.deleteArticle(getActivity(), mArticle);
		// Replaces the adapter's data with the full stored list, so any search filter that was
		// active is dropped after a delete.
		mBookmarkAdapter.changeData(BookmarkManager.getListCurrentBookmark(getActivity()));
		mBookmarkAdapter.notifyDataSetChanged();
		sendBroadcast();
	}

	/**
	 * The position is passed together with the list the adapter gave, so DetailNewsPager indexes
	 * into that same list, whether filtered or not.
	 */
	@Override
	public void onCategoryItemClick(int position, ArrayList<News> mArticles) {
		Context mContext = getActivity();
		Intent detail = new Intent(mContext,
				DetailNewsPager.class);
		detail.putExtra("ArticlePos", position);
		detail.putExtra("ArticleList", mArticles);

		// Start detail news activity
		if (Utils.isEnoughRam) {
			mContext.startActivity(detail);

			if (mContext != null) {
				((Activity) mContext).overridePendingTransition(
						R.anim.anim_detail_news_out,
						R.anim.anim_detail_news_fade_out);
			}
		} else {
			mContext.startActivity(detail);
		}
	}
	
	@Override
	public void onDestroy() {
		if (view != null) {
			// Drops the reference to the inflated layout so the fragment no longer holds it.
			view = null;
		}
		super.onDestroy();
	}
	
	// notify listeners that the bookmark list changed
	private void sendBroadcast(){
		// Any receiver registered for this action string hears that bookmarks changed.
		Intent intent = new Intent("vn.sysatix.android.service.receiver");
		getActivity().sendBroadcast(intent);
	}
}
