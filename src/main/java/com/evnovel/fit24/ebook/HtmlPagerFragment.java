/*
 * Pages through the html assets whose names start with a prefix, with dot indicators marking the
 * current page. The two-argument constructor picks and sorts the file names and stores them in the
 * arguments. Creating the view restores them when the fragment was rebuilt without a context, sets
 * up the pager and adds one dot per page. onPageSelected darkens only the selected page's dot.
 */
package com.evnovel.fit24.ebook;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HtmlPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	final private String assetPath = "file:///android_asset/html/";
	Context context;
	
	PagerAdapter pagerAdapter = new HtmlPagerAdapter(this);
	
	List<String> pageFiles = new ArrayList(); //每一页的页面文件名
	
	/**
	 * One ImageView per page in page order, rebuilt each time the view is created.
	 */
	List indicators; //指示器列表
	
	public HtmlPagerFragment() {
		super();
	}
	
	/**
	 * Only this constructor fills pageFiles; it also keeps them in the arguments, from which a
	 * fragment recreated through the no-argument one takes them back.
	 */
	public HtmlPagerFragment(Context ctx, String prefix) {
		this();
		this.context = ctx;
		try {
			for (String fileName : ctx.getAssets().list("html")) {
				// Keeps names ending in html that start with the prefix, except index.html in any
				// letter case; e.g. prefix B keeps B01.html but drops A01.html, and the prefix
				// match is case-sensitive.
				if (!fileName.equalsIgnoreCase("index.html") && fileName.endsWith("html") && fileName.startsWith(prefix)) {
					pageFiles.add(fileName);
				}
			}
			// Pages appear in plain string order of their file names.
			Collections.sort(pageFiles);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bundle args = new Bundle();
		args.putStringArrayList("pageFiles", new ArrayList<String>(pageFiles));
		setArguments(args);
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null context means the no-argument constructor built this fragment, e.g. on
		// recreation, so the page list is read back from the arguments.
		if (context == null) {
			context = getActivity();
			pageFiles = getArguments().getStringArrayList("pageFiles");
		}
		View view = inflater.inflate(R.layout.html_pager_act, container, false);
		ViewPager vp = (ViewPager)view.findViewById(R.id.html_pager_viewpager);
		vp.setAdapter(pagerAdapter);
		vp.setOnPageChangeListener(this);
		
		LinearLayout indicatorHolder = null;
		indicatorHolder = (LinearLayout)view.findViewById(R.id.html_indicator);

		indicators = new ArrayList(this.pageFiles.size());
		for (int i = 0; i < this.pageFiles.size(); ++i) {
			ImageView img = new ImageView(this.context);
			img.setPadding(5, 0, 5, 0);
			// The first dot starts dark, matching the pager's initial page 0.
			img.setImageResource(i == 0 ? R.drawable.ebook_dots_dark : R.drawable.ebook_dots_light);
			indicatorHolder.addView(img);
			indicators.add(img);
		}		

		return view;
	}
	
	public void onPageSelected(int position) {
		for (int i = 0; i < this.pageFiles.size(); ++i) {
			ImageView img = (ImageView)indicators.get(i);
			if (img != null) {
				img.setImageResource(i == position ? R.drawable.ebook_dots_dark : R.drawable.ebook_dots_light);
			}
		}
	}

	public void onPageScrollStateChanged(int state) {
	}
	
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
