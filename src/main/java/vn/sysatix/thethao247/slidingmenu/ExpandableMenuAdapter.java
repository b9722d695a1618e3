/*
 * Adapter for the sliding menu's expandable list: a home row, one group per category with its
 * sub-categories as children, and a final personal group whose children are plain strings. Group
 * positions below the category list's size map to categories, and the one position equal to that
 * size is the personal group. getChild, getChildrenCount, getGroup and both type methods branch on
 * that test. Counts pushed in through the setters appear beside the first four personal rows. The
 * static selected group and child positions decide which child row is highlighted.
 */
package vn.sysatix.thethao247.slidingmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vn.sysatix.object.Category;
import vn.sysatix.thethao247.R;
import vn.sysatix.utils.TypeFaceProvider;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {

	/**
	 * Category children use one row layout and personal children another; getChildType picks
	 * between them so recycled rows match their layout.
	 */
	private final int NORMAL_CHILD_TYPE = 0;
	private final int EXPANSION_CHILD_TYPE = 1;
	private LayoutInflater mInflater;
	private List<Category> mCategoryList;
	private List<String> mExpansionList;
	/**
	 * Static, so every adapter instance shares one selection. Group 0 is the home row and has no
	 * children, so with the starting values no child row matches and none is highlighted.
	 */
	public static int selectedChildPosition = 100;
	public static int selectedGroupPosition = 0;
	/**
	 * Counts shown beside the personal rows; a new value appears at the next bind of that row.
	 */
	private int bookmarkCount;
	private int downloadCount;
	private int notifyCount;
	private int downloadAllCount;

	public Context mContext;

	/**
	 * Inserts a home category at index 0 of the caller's own list, so every category index shifts
	 * by one and the caller sees the extra entry. With four categories passed in, group 0 is home,
	 * groups 1 to 4 are categories and group 5 is personal.
	 */
	public ExpandableMenuAdapter(Context context, List<Category> cateMenu, List<String> expansionMenu) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCategoryList = cateMenu;
		Category categoryHomePage = new Category(0, mContext.getString(R.string.sm_header), null);
		mCategoryList.add(0, categoryHomePage);
		mExpansionList = expansionMenu;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// At or past the category size the request is for the personal group, whose children come
		// from mExpansionList.
		if (groupPosition >= mCategoryList.size()) {
			return mExpansionList.get(childPosition);
		}
		return mCategoryList.get(groupPosition).getListChildCategory().get(childPosition).getTitle();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		String title = (String) getChild(groupPosition, childPosition);
		int count = 0;
		// Children 0 to 3 of the personal group get the notification, bookmark, download and
		// download-all counts; category children get none.
		switch (groupPosition >= mCategoryList.size() ? childPosition : -1) {
		case 0:
			count = notifyCount;
			break;
		case 1:
			count = bookmarkCount;
			break;
		case 2:
			count = downloadCount;
			break;
		case 3:
			count = downloadAllCount;
			break;

		default:
			break;
		}
		// The type decides which layout is inflated. The list view hands back a convertView of the
		// same type, which is what lets the holder cast below succeed.
		int type = getChildType(groupPosition, childPosition);

		if (convertView == null) {
			holder = new ChildHolder();
			switch (type) {
			case NORMAL_CHILD_TYPE:
				convertView = mInflater.inflate(R.layout.sm_row_child_cate, null);
				holder.title = (TextView) convertView.findViewById(R.id.sm_row_normal_child_title);
				holder.count = (TextView) convertView.findViewById(R.id.sm_row_normal_child_count);
				holder.title.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));
				holder.count.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));
				holder.divider = (TextView) convertView.findViewById(R.id.divider);
				break;

			case EXPANSION_CHILD_TYPE:
				convertView = mInflater.inflate(R.layout.sm_row_child_personal, null);
				holder.title = (TextView) convertView.findViewById(R.id.sm_row_child_title);
				holder.title.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));
				holder.count = (TextView) convertView.findViewById(R.id.sm_row_child_count);
				holder.count.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));
				holder.divider = (TextView) convertView.findViewById(R.id.divider);
				break;

			default:
				break;
			}

			// The holder is stored on the row so a reused row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		holder.title.setText(title);
		// Concatenation passes a String, because setText(int) would read the count as a string
		// resource id.
		holder.count.setText("" + count);

		// Both branches are needed because rows are reused. Without the else, a recycled row would
		// keep the highlight color and disabled state of the row it last showed.
		if (groupPosition == selectedGroupPosition && childPosition == selectedChildPosition) {
			holder.title.setTextColor(Color.parseColor("#EB7422"));
			convertView.setEnabled(false);
		} else {
			holder.title.setTextColor(Color.parseColor("#626f80"));
			convertView.setEnabled(true);
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.sm_row_icon);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Group 0, the home row, never expands, and the last group lists the expansion strings.
		if (groupPosition == 0) {
			return 0;
		} else if (groupPosition >= mCategoryList.size()) {
			return mExpansionList.size();
		} else {
			return mCategoryList.get(groupPosition).getListChildCategory().size();
		}
	}

	@Override
	public String getGroup(int groupPosition) {
		if (groupPosition >= mCategoryList.size()) {
			return mContext.getString(R.string.sm_personal);
		}
		return mCategoryList.get(groupPosition).getTitle();
	}

	@Override
	public int getGroupCount() {
		// The extra group is the personal section, at the index equal to the category list's size.
		return mCategoryList.size() + 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		int type = getGroupType(groupPosition);

		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			if (type == GROUP_NORMAL_TYPE) {
				convertView = mInflater.inflate(R.layout.sm_row_group_header, null);
				groupViewHolder.title = (TextView) convertView.findViewById(R.id.sm_row_group_title);
				groupViewHolder.title.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));
			} else {
				convertView = mInflater.inflate(R.layout.sm_row_group_personal, null);
				groupViewHolder.title = (TextView) convertView.findViewById(R.id.sm_row_group_person_title);
				groupViewHolder.title.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));
			}
			convertView.setTag(groupViewHolder);

		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// These lookups run on every bind, because the holder of a reused row only received its
		// title view when the row was created.
		groupViewHolder.arrowHasChildren = (ImageView) convertView.findViewById(R.id.indicator_menu_has_child);
		groupViewHolder.indicatorMenuOpen = (LinearLayout) convertView.findViewById(R.id.indicator_menu_open);
		// The open indicator and arrow show only for an expanded category group, never for the
		// home row or the last, personal group.
		if (isExpanded && groupPosition != 0 && groupPosition < getGroupCount() - 1) {
			groupViewHolder.indicatorMenuOpen.setVisibility(View.VISIBLE);
			groupViewHolder.arrowHasChildren.setVisibility(View.VISIBLE);
		} else {

			groupViewHolder.indicatorMenuOpen.setVisibility(View.GONE);
			groupViewHolder.arrowHasChildren.setVisibility(View.INVISIBLE);
		}
		if (groupPosition >= mCategoryList.size()) {
			groupViewHolder.title.setText(R.string.sm_personal);
		} else {
			groupViewHolder.title.setText(mCategoryList.get(groupPosition).getTitle());
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		// Ids are the positions from getGroupId and getChildId, so they stay stable only while the
		// lists keep their order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	@Override
	public int getChildTypeCount() {
		return 3;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return groupPosition >= mCategoryList.size() ? EXPANSION_CHILD_TYPE : NORMAL_CHILD_TYPE;
	}

	@Override
	public int getGroupTypeCount() {
		return 2;
	}

	/**
	 * Home and category groups use the header layout, and the personal group uses its own.
	 */
	private static final int GROUP_NORMAL_TYPE = 0;
	private static final int GROUP_EXPANSION_TYPE = 1;

	@Override
	public int getGroupType(int groupPosition) {
		return groupPosition >= mCategoryList.size() ? GROUP_EXPANSION_TYPE : GROUP_NORMAL_TYPE;
	}

	private class GroupViewHolder {
		public TextView title;
		public ImageView arrowHasChildren;
		public LinearLayout indicatorMenuOpen;

	}

	private class ChildHolder {
		public TextView title;
		public TextView count;
		public TextView divider;
	}

	/**
	 * These accessors act on the static selection, so a change made through one adapter applies to
	 * all of them.
	 */
	public int getSelectedChildPos() {
		return selectedChildPosition;
	}

	public void setSelectedChildPos(int selectedChildPos) {
		selectedChildPosition = selectedChildPos;
	}

	public int getSelectedGroupPos() {
		return selectedGroupPosition;
	}

	public void setSelectedGroupPos(int selectedGroupPos) {
		selectedGroupPosition = selectedGroupPos;
	}

	public static void notifyDataChanged() {
	}

	public int getBookmarkCount() {
		return bookmarkCount;
	}

	public void setBookmarkCount(int bookmarkCount) {
		this.bookmarkCount = bookmarkCount;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getDownloadAllCount() {
		return downloadAllCount;
	}

	public void setDownloadAllCount(int downloadAllCount) {
		this.downloadAllCount = downloadAllCount;
	}

	public int getNotifyCount() {
		return notifyCount;
	}

	public void setNotifyCount(int notifyCount) {
		this.notifyCount = notifyCount;
	}
}
