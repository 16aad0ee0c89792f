/*
 * Gives each page named in the owning fragment's pageFiles its own WebView, loaded from the html
 * asset folder. The page count follows pageFiles, and the pager matches pages to views by
 * identity, since instantiateItem returns the view it adds and destroyItem removes that same
 * object.
 */
package com.evnovel.fit24.ebook;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

class HtmlPagerAdapter extends PagerAdapter {
	final HtmlPagerFragment htmlPagerFragment;
	
	HtmlPagerAdapter(HtmlPagerFragment fragment) {
		super();
		this.htmlPagerFragment = fragment;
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
		// Titles are the page index as text, e.g. 0, 1, 2.
		return "" + pos;
	}
	
	@Override
	public Object instantiateItem(View container, int pos) {
		WebView webView = new WebView(htmlPagerFragment.getActivity());
		WebSettings.LayoutAlgorithm layout = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
		webView.getSettings().setLayoutAlgorithm(layout);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true); // add zoom control
		
		// setLayerType exists only from Honeycomb on, so older releases skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}

		webView.loadUrl("file:///android_asset/html/" + this.htmlPagerFragment.pageFiles.get(pos));
		// Color 0 is fully transparent, so the layout behind the page shows through.
		webView.setBackgroundColor(0);
		((ViewPager)container).addView(webView);
		
		return webView;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
