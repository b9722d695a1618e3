/*
 * Builds image loader options with the loading_thethao placeholder for pending, empty and failed
 * loads, a MyFadeInDisplayer given 1000, and disk plus memory caching.
 */
package vn.sysatix.utils.net;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import vn.sysatix.thethao247.R;

public class ImgLoader {

	//TODO get Option
	public static DisplayImageOptions getOptions(){
		return new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading_thethao)
			.displayer(new MyFadeInDisplayer(1000))			
			.showImageForEmptyUri(R.drawable.loading_thethao)
			.showImageOnFail(R.drawable.loading_thethao)
			.cacheOnDisc(true).cacheInMemory(true).build();
	}
}
