package com.evnovel.fit24.ebook;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Builds one WebView per page from the fragment's pageFiles list.
 */
class HtmlPagerAdapter extends PagerAdapter {
	final HtmlPagerFragment htmlPagerFragment;
	
	HtmlPagerAdapter(HtmlPagerFragment hpf) {
		super();
		this.htmlPagerFragment = hpf;
	}
	
	@Override
	public void destroyItem(View container, int pos, Object object) {
		((ViewPager)container).removeView((View)object);
	}
	
	@Override
	public int getCount() {
		return this.htmlPagerFragment.pageFiles.size();
	}
	
	@Override
	public CharSequence getPageTitle(int pos) {
		// Titles are just the zero-based page index as text.
		return "" + pos;
	}
	
	@Override
	public Object instantiateItem(View container, int pos) {
		WebView wv = new WebView(htmlPagerFragment.getActivity());
		WebSettings.LayoutAlgorithm layout = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
		wv.getSettings().setLayoutAlgorithm(layout);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true); // add zoom control
		
		// Software layer for WebView is only available from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}

		wv.loadUrl("file:///android_asset/html/" + this.htmlPagerFragment.pageFiles.get(pos));
		// Zero is a fully transparent colour, so the pager background shows through.
		wv.setBackgroundColor(0);
		((ViewPager)container).addView(wv);
		
		return wv;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the view it added.
		return view == object;
	}
}
