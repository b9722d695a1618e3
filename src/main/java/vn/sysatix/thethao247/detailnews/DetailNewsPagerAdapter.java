/*
 * Feeds the detail-news pager one DetailNewsItem fragment per News in the list it was given,
 * passing each fragment the article, its index and the adapter's current font size. Page titles
 * come from each article's category title. setFontSize changes only what later getItem calls pass,
 * because the size is read when a fragment is built.
 */
package vn.sysatix.thethao247.detailnews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import vn.sysatix.object.News;

public class DetailNewsPagerAdapter extends FragmentStatePagerAdapter {

	ArrayList<News> mArticles;

	private int fontSize;

	public DetailNewsPagerAdapter(FragmentManager fm,
			ArrayList<News> articles, int _fontSize) {
		super(fm);
		mArticles = articles;
		fontSize = _fontSize;
	}

	@Override
	public Fragment getItem(int position) {
		return DetailNewsItem.newInstance(mArticles.get(position),
				fontSize, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mArticles.get(position).getCategoryTitle();
	}

	@Override
	public int getCount() {
		return mArticles.size();
	}

	public void setFontSize(int size) {
		this.fontSize = size;
	}
}
