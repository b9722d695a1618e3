/*
 * Binds a list of News articles to list rows, each showing a thumbnail, title, creation date and
 * an optional delete button. Rows are inflated once and reused through a holder kept in the view's
 * tag. A thumbnail comes from the article's image URL, or from a downloaded file in the package's
 * download folder when offline viewing is on, the device is offline and that file exists. Tapping
 * a row either hands the position and the article list to a registered listener or, with no
 * listener, opens the detail pager with them as extras.
 */
package vn.sysatix.thethao247.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import vn.sysatix.manager.PathManager;
import vn.sysatix.object.News;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.R;
import vn.sysatix.thethao247.detailnews.DetailNewsPager;
import vn.sysatix.utils.TypeFaceProvider;
import vn.sysatix.utils.Utils;
import vn.sysatix.utils.net.ImgLoader;

public class CateAdapter extends ArrayAdapter<News>{

    /**
     * View-type ids from getItemViewType: position 3 gives 3 % 2 == 1, so ODD (1); position 0
     * gives EVEN (2).
     */
    private final int ODD = 1;

    private final int EVEN = 2;

    private DisplayImageOptions mOptions;

    private ImageLoader mImgLoader;
    private Context mContext;
    private ArrayList<News> mArticles;
    private Typeface mTypeFace;
    /**
     * Read once from the singleton in the constructor, so a later change there does not reach an
     * existing adapter.
     */
    private boolean isViewOffline;

    private ImageLoadingListener animateFirstListener;

    /**
     * Set when the constructor gets the resource id -10; it adds FLAG_ACTIVITY_NEW_TASK to the
     * detail intent and makes the transition run on mActivity instead of casting mContext.
     */
    private boolean isFromHotNews;

    /**
     * Changed by setVisisbleButtonDelete and applied to each row the next time getView binds it.
     */
    private boolean isButtonDeleteVisible;

    /**
     * When set, it takes over row taps and gets delete taps; when null, delete taps do nothing.
     */
    private OnCategoryClickListener mOnItemClickListener;

    /**
     * Assigned only by the four-argument constructor.
     */
    private Activity mActivity;

    /**
     * The list is kept by reference, so getCount and getView read the same ArrayList object the
     * superclass was given.
     */
    public CateAdapter(Context context, int textViewResourceId, ArrayList<News> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mArticles = objects;
        mOptions = ImgLoader.getOptions();
        mImgLoader = ImageLoader.getInstance();
        mTypeFace = TypeFaceProvider.getTypeFaceUTMAvo(context);
        isViewOffline = DataTheThao247.getInstance().isViewOffline();
        animateFirstListener = new AnimateFirstDisplayListener(mContext);
        if (textViewResourceId == -10) {
            isFromHotNews = true;
        }
    }
    
    public CateAdapter(Context context, int textViewResourceId, ArrayList<News> objects, Activity act) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mArticles = objects;
        mOptions = ImgLoader.getOptions();
        mImgLoader = ImageLoader.getInstance();
        mTypeFace = TypeFaceProvider.getTypeFaceUTMAvo(context);
        isViewOffline = DataTheThao247.getInstance().isViewOffline();
        animateFirstListener = new AnimateFirstDisplayListener(mContext);
        if (textViewResourceId == -10) {
            isFromHotNews = true;
        }
        mActivity = act;
    }
    
    /**
     * Swaps the list that getCount, getView and the click handlers read; the list held by the
     * ArrayAdapter superclass stays the one passed to the constructor.
     */
    public void changeData(ArrayList<News> listArticle) {
    	mArticles = listArticle;
    }
    
    @Override
    public int getCount() {
        return mArticles.size();
    }
    
    @Override
    public int getViewTypeCount() {
    	return 3;
    }
    
    @Override
    public int getItemViewType(int position) {
    	return position%2 == 1 ? ODD : EVEN;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Log.i("-------", ""+position);
        ArticleHolder holder = null;
        AnimationUtils.loadAnimation(mContext, R.anim.anim_detail_news_fade_in);
        final News article = mArticles.get(position);
        
        getItemViewType(position);
        
        // A new row is inflated, its image height is set from Utils.getEquivalentHeight, and the
        // typeface is applied once; the holder goes into the tag so a reused row skips the
        // findViewById lookups.
        if (row == null) {
            holder = new ArticleHolder();
            LayoutInflater inflater = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            row = inflater.inflate(R.layout.item_news_lv, null);
            holder.img = (ImageView) row.findViewById(R.id.img_item_news);
            holder.img.getLayoutParams().height = Utils
                    .getEquivalentHeight(mContext);
            holder.title = (TextView) row
                    .findViewById(R.id.tv_item_news_title);
            holder.time = (TextView) row.findViewById(R.id.tv_item_news_time);
            holder.btnDelete = (Button) row.findViewById(R.id.btn_delete);
            holder.title.setTypeface(mTypeFace);
            holder.time.setTypeface(mTypeFace);
            
            row.setTag(holder);
            row.setBackgroundResource(R.drawable.selector_cate);
        } else {
            holder = (ArticleHolder) row.getTag();
        }

        // Visibility is set on every bind because a reused row keeps whatever state its last
        // article left.
        if (isButtonDeleteVisible) {
            holder.btnDelete.setVisibility(View.VISIBLE);
        } else {
        	holder.btnDelete.setVisibility(View.GONE);
		}
        // A new listener is attached per bind so it captures this position's article; keeping the
        // old one on a reused row would delete the wrong article.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCategoryItemDelete(article);
                }
            }
        });
        
        holder.title.setText(article.getTitle());
        String createDate = article.getCreateDate();
        
        
        // A null date and the literal text "null" are both shown as empty, and the empty text also
        // clears a date left over from a reused row.
        if (createDate != null && !createDate.equals("null")) {
            holder.time.setText(article.getCreateDate());
        } else {
        	holder.time.setText("");
		}
        
        final String foder = PathManager.getDownloadAllPath(mContext
                .getPackageName());
        // For an article with id 42 this gives the download folder followed by "/42/thumb".
        final String path = foder + "/" + article.getId()
                + "/" + "thumb";
        File imgFile = new File(path);

        if (isViewOffline) {
            boolean isCache = imgFile.exists();
            // The cached file is used only when the device is offline and the file exists; in
            // every other case, offline with no file included, the remote image URL is requested.
            if (!Utils.isOnline(mContext) & isCache) {
                // Show cache
                mImgLoader.displayImage("file://" + path, holder.img,
                        mOptions);
            } else {
                // Show img
                mImgLoader.displayImage(article.getImage(),
                        holder.img, mOptions);
            }
            
        } else {
            mImgLoader.displayImage(article.getImage(), holder.img, mOptions);
        }


        // The handler captures the final position, so each tap reports the index this row was last
        // bound to.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCategoryItemClick(position, mArticles);
                } else {
                    Intent detail = new Intent(mContext,
                            DetailNewsPager.class);
                   
                    // The pager gets the tapped index and the whole list under the keys ArticlePos
                    // and ArticleList; putExtra with an ArrayList resolves to the Serializable
                    // overload.
                    detail.putExtra("ArticlePos", position);
                    detail.putExtra("ArticleList", mArticles);
                    if (isFromHotNews) {
                        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // With Utils.isEnoughRam set, the start is followed by the custom out and
                    // fade-out transition; otherwise the platform's default transition plays.
                    if (Utils.isEnoughRam) {
                        mContext.startActivity(detail);
                        if (mContext != null) {
                            if (isFromHotNews) {
                                mActivity
                                        .overridePendingTransition(
                                                R.anim.anim_detail_news_out,
                                                R.anim.anim_detail_news_fade_out);
                            } else {
                                ((Activity) mContext)
                                        .overridePendingTransition(
                                                R.anim.anim_detail_news_out,
                                                R.anim.anim_detail_news_fade_out);
                            }
                        }
    				} else {
    				    mContext.startActivity(detail);
    				}
                }
            }
        });
        return row;
    }
    
    /**
     * Caches a row's child views so reused rows skip the lookups.
     */
    class ArticleHolder {
        ImageView img;
        TextView title;
        TextView time;
        Button btnDelete;
    }
    /** Fades in each image once it has loaded and remembers its URI */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static, so one list is shared by every listener and adapter; it records the URI of each
         * image that finished loading.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        private Context ctx;

        public AnimateFirstDisplayListener(Context context) {
            ctx = context;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            // A null bitmap means nothing was shown, so there is no fade and the URI is not
            // recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;

                // Fades the image view in over 600 milliseconds.
                FadeInBitmapDisplayer.animate(imageView, 600);
                displayedImages.add(imageUri);
            }
        }

    }
    
    public void setVisisbleButtonDelete(boolean isVisible) {
        this.isButtonDeleteVisible = isVisible;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    
    /**
     * Lets the host handle row taps, which get the position and current list, and delete taps,
     * which get the row's article.
     */
    public static interface OnCategoryClickListener {
        
        void onCategoryItemClick(int position, ArrayList<News> lsArticle);

        void onCategoryItemDelete(News Article);

    }
}
