/*
 * Serves as the base for each step of the add-food dialog. A subclass's constructor sets the title
 * text, the title background and the button flags. createContentView then inflates the shared
 * frame, applies those values and passes the frame to the subclass's setupContent to fill the
 * content area. parentRef carries the day being edited from step to step, and onCreate restores it
 * when the fragment is rebuilt.
 */
package com.evnovel.fit24.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;
import com.evnovel.fit24.records.DailyRecord;

import java.lang.ref.WeakReference;
import java.util.Date;

public abstract class AddFoodDialogFragment extends BaseFragment {
	public AddFoodDialogFragment() {
		targetDate = null;
	}
	
	public AddFoodDialogFragment(WeakReference ref) {
		this();
		parentRef = ref;
		// the day's date finds it again when the fragment is rebuilt through the empty constructor
		keepDay(((DailyRecord)ref.get()).dateText);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt through the empty constructor after recreation: the day is looked up by its date.
		if(parentRef==null)
			parentRef = keptDay();
	}
	
	/**
	 * Maps a type code to a dialog step: 0 gives the options menu, 1 easy input and 3 the photo
	 * album. Any other code, 2 included, falls back to the options menu.
	 */
	public static AddFoodDialogFragment createFragment(WeakReference ref, int type) {
		switch(type) {
		case 0:
			return new AddOptionsFragment(ref);
		case 1:
			return new EasyInputFragment(ref);
		case 3:
			return new AlbumFragment(ref);
		default:
			return new AddOptionsFragment(ref);
		}
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.addfood_dialog, container, false);
		
		TextView titleView = (TextView)view.findViewById(R.id.ad_title);
		titleView.setBackgroundResource(backgroundResId);
		titleView.setText(titleResId);
		
		backButton = (ImageButton)view.findViewById(R.id.ad_back);
		// Back pops the fragment back stack, which returns to the step that added this one.
		// Subclasses may replace this listener in setupContent.
		backButton.setOnClickListener(new BackClickListener(this));
		okButton = (ImageButton)view.findViewById(R.id.ad_ok);
		// Each button shows only when its bit is set in buttonFlags. For example, flags 0x1 show
		// back and hide ok, and 0x3 show both.
		backButton.setVisibility((buttonFlags & backButtonFlag) > 0 ? View.VISIBLE : View.GONE);
		okButton.setVisibility((buttonFlags & okButtonFlag) > 0 ? View.VISIBLE : View.GONE);
		
		setupContent(inflater, view);
		return view;
	}
	
	abstract void setupContent(LayoutInflater inflater, View parent);
	
	/**
	 * Subclasses must set these before the view is created, because createContentView reads them.
	 */
	int titleResId, backgroundResId;
	int buttonFlags;
	ImageButton backButton, okButton;
	
	public WeakReference parentRef;
	
	final int backButtonFlag = 0x1;
	final int okButtonFlag = 0x2;
	
	public Date targetDate;
}
