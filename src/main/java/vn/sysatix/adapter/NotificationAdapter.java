/*
 * Backs a list of push notifications. Each row shows the notification message in a custom
 * typeface, and rows alternate between two background selectors. Tapping a row first reports it to
 * an optional listener and then acts on the notification's push type. The list given to the
 * constructor or to changeData is read directly by getCount, getItem and getView.
 */
package vn.sysatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import vn.sysatix.listener.IOnDialogClickListener;
import vn.sysatix.object.News;
import vn.sysatix.object.NotificationObject;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.thethao247.notification.NotificationConstant;
import vn.sysatix.utils.AlertDialogUtils;
import vn.sysatix.utils.AndroidMarketUtils;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.net.ImgLoader;

public class NotificationAdapter extends BaseAdapter implements NotificationConstant{

	// variables for adapter :
	private ArrayList<NotificationObject> mListArticles;
	/**
	 * Used to inflate rows, load strings and the typeface, show dialogs and start the detail
	 * screen.
	 */
	private Context mContext;
	private DisplayImageOptions mOptions;
	private ImageLoader imgLoader;
	private LayoutInflater mInflater;

	// variable to mark it's button delete is Visible or not :
	private boolean isButtonDeleteVisible = false;

	// the interface to handle if an article is clicked
	private IOnNotificationClick mIOnNotificationClick;

	/**
	 * View type codes returned by getItemViewType. Both are below the count of 3 from
	 * getViewTypeCount, because the list view requires type values from 0 to count minus 1.
	 */
	private final int ODD = 1;
	private final int EVEN = 2;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param articles
	 */
	public NotificationAdapter(Context context, List<NotificationObject> articles) {
		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast needs an ArrayList at run time; any other List implementation throws
		// ClassCastException here and in changeData.
		mListArticles = (ArrayList<NotificationObject>) articles;

		mOptions = ImgLoader.getOptions();
		imgLoader = ImageLoader.getInstance();
	}

	/**
	 * Change data
	 * 
	 * @param articles
	 */
	public void changeData(List<NotificationObject> articles) {
		// Only swaps the reference and notifies no observers, so the list redraws only after
		// notifyDataSetChanged is called.
		mListArticles = (ArrayList<NotificationObject>) articles;
	}

	@Override
	public int getCount() {
		return mListArticles.size();
	}

	@Override
	public Object getItem(int position) {
		return mListArticles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NotificationObject mNotification = mListArticles
				.get(position);
		int type = getItemViewType(position);
		NormalNewsHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notification_adapter, null);
			mHolder = new NormalNewsHolder(convertView);
			convertView.setTag(mHolder);
			// The background is set only when a row is first inflated. This works because the list
			// view reuses a view only for a row of the same view type, so a recycled view already
			// has the matching background.
			switch (type) {
			case ODD:
				convertView.setBackgroundResource(R.drawable.selector_cate);
				break;
			case EVEN:
				convertView.setBackgroundResource(R.drawable.selector_cate_2);
				break;

			default:
				break;
			}

		} else {
			mHolder = (NormalNewsHolder) convertView.getTag();
		}

		// The text and click listener are rebound on every call, because a recycled view still
		// carries the previous row's values; the listener captures this position's notification.
		mHolder.title.setText(mNotification.getMessage());
		mHolder.title.setTypeface(TypeFaceProvider.getTypeFaceUTMAvo(mContext));

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before any push-type handling, and for every push type; a null
				// or unknown type does nothing further.
				if (mIOnNotificationClick != null)
					mIOnNotificationClick.onArticleClick(mNotification);
				String pushType = mNotification.getPushType();
				if (pushType != null) {
					if (pushType.equals("message")) {
						AlertDialogUtils.showInfoDialog(mContext,
								mContext.getString(R.string.info),
								mNotification.getMessage(), false, null);
					} else if (pushType.equals("update")) {
						AlertDialogUtils.showInfoDialog(mContext,
								mContext.getString(R.string.info),
								mNotification.getMessage(), true, new IOnDialogClickListener() {
									
									@Override
									public void onClickOtherTask() {
										
									}
									
									@Override
									public void onClickOk() {
										// Opens the app store page for this app's own package
										// name.
										AndroidMarketUtils.openAppInAndroidMarket(mContext,
												mContext.getPackageName());
										
									}
									
									@Override
									public void onClickCancel() {
										
									}
								});
					} else if (pushType.equals("news")) {
						Intent notificaiton = new Intent(mContext,
								DetailNewsPager.class);
						String id = mNotification.getNid();
						String branch = mNotification.getBranch();
						// Only the id is known here, so the other fields are empty strings; the
						// article is flagged for thethao247 only when the branch matches exactly.
						News article = new News(id, "", "", "", "", "", "", "");
						if ("thethao247".equals(branch)) {
							article.setSport247(true);
						}
						ArrayList<News> listArticles = new ArrayList<News>();
						listArticles.add(article);
						// The detail screen receives a one-element list with position 0, so it
						// opens on this article.
						notificaiton.putExtra("ArticleList",
								listArticles);
						notificaiton.putExtra("ArticlePos",
								0);

						mContext.startActivity(notificaiton);
					}
				}
			}
		});

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 gives EVEN and position 1 gives ODD, so the first row uses selector_cate_2
		// and the second uses selector_cate.
		return position % 2 == 1 ? ODD : EVEN;
	}

	/**
	 * set button delte of item visible or invisible
	 * 
	 * @param isChecked
	 */
	public void setButtonDeleteVisible(boolean isChecked) {
		isButtonDeleteVisible = isChecked;
	}

	private class NormalNewsHolder {
		public TextView title;

		public NormalNewsHolder(View v) {
			title = (TextView) v
					.findViewById(R.id.tv_notification_message);
		}

	}

	/**
	 * set callback listener :
	 * 
	 * @param mIOnNotificationClick
	 */
	public void setIOnItemClick(IOnNotificationClick mIOnNotificationClick) {
		this.mIOnNotificationClick = mIOnNotificationClick;
	}

	/**
	 * Callback when a notification item is clicked
	 */
	public interface IOnNotificationClick {
		public void onArticleClick(NotificationObject Notification);
	}

}
