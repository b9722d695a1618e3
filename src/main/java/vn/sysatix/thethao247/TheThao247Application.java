/*
 * Sets up the shared Universal Image Loader once at process start, with onCreate calling
 * initImageLoader. The configuration is chosen per device. HONEYCOMB or later with
 * Utils.isEnoughRam gets larger image bounds, a bigger disc cache and AsyncTask's shared thread
 * pool. Any other device gets smaller limits and the library's default executors. Both keep three
 * loader threads working in FIFO order, file names from hash codes and one cached size per image
 * in memory.
 */
package vn.sysatix.thethao247;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import vn.sysatix.utils.Utils;

public class TheThao247Application extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void initImageLoader(Context context) {
		// Disc cache directory chosen by the library's StorageUtils for this context.
		File cacheDir =StorageUtils.getCacheDirectory(context);
		ImageLoaderConfiguration config ;
		// AsyncTask.THREAD_POOL_EXECUTOR exists only from HONEYCOMB on, which is why this branch
		// checks the SDK level and the method carries TargetApi.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Utils.isEnoughRam)
		{
		    // Images are held at up to 480 by 480 pixels in memory and on disc; the disc cache is
		    // capped at 50 MiB, or 52,428,800 bytes, and 100 files.
		    config = new ImageLoaderConfiguration.Builder(context)
	                                .memoryCacheExtraOptions(480, 480) // max width, max height for memory cache
	                                .discCacheExtraOptions(480, 480, Bitmap.CompressFormat.PNG, 75, null)
	                                .taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
	                                .taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
	                                .threadPoolSize(3)
	                                .threadPriority(Thread.NORM_PRIORITY - 1)
	                                .tasksProcessingOrder(QueueProcessingType.FIFO)
	                                .denyCacheImageMultipleSizesInMemory()
	                                .discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024))
	                                .discCacheSize(50 * 1024 * 1024) // 50 Mb
	                                .discCacheFileCount(100) // 100 files
	                                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
	                                .imageDownloader(new BaseImageDownloader(context))
	                                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	                                .build();
		}else{
		    // Lower-memory settings: 320 by 320 pixel bounds and a disc cache of 13,107,200 bytes,
		    // that is 12.5 × 1024 × 1024, with at most 50 files; threads run at NORM_PRIORITY - 1,
		    // which is 4.
		    config = new ImageLoaderConfiguration.Builder(context)
	                                .memoryCacheExtraOptions(320, 320) // max width, max height for memory cache
	                                .discCacheExtraOptions(320, 320, Bitmap.CompressFormat.PNG, 75, null)
	                                
	                                .threadPoolSize(3)
	                                .threadPriority(Thread.NORM_PRIORITY - 1)
	                                .tasksProcessingOrder(QueueProcessingType.FIFO)
	                                .denyCacheImageMultipleSizesInMemory()
	                                .discCache(new TotalSizeLimitedDiscCache(cacheDir, 13107200))
	                                .discCacheSize(13107200) // 12.5 Mb
	                                .discCacheFileCount(50) // 50 files
	                                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
	                                .imageDownloader(new BaseImageDownloader(context))
	                                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	                                .build();
		}

		
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	
    
    @Override
    public void onTerminate() {
        // Only defers to Application; nothing set up in onCreate is released here.
        super.onTerminate();
      
    }
}
