/*
 * Shows the keyboard action bar while the soft keyboard is up and hides it otherwise, judged again
 * on every global layout pass.
 */
package com.evnovel.fit24.coach;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.evnovel.fit24.KeyboardActionBar;

/**
 * 监听键盘的显示和隐藏
 */
class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CoachViewFragment fragment;
	private final EditText input;
	private final KeyboardActionBar actionBar;

	KeyboardVisibilityListener(CoachViewFragment fragment, EditText input, KeyboardActionBar actionBar) {
		this.fragment = fragment;
		this.input = input;
		this.actionBar = actionBar;
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();

		input.getWindowVisibleDisplayFrame(r);
		int screenHeight = input.getRootView().getHeight();
		// Height hidden from the window: with a 1920-pixel root and a visible frame from 0 to
		// 1100, this is 820, above the threshold, so the bar is shown.
		int keypadHeight = screenHeight - (r.bottom - r.top);
				
		// A gap over 100 pixels counts as an open keyboard; on close the bar turns INVISIBLE,
		// keeping its layout space.
		if (keypadHeight > 100) {
			// keyboard opened			
			this.actionBar.setVisibility(View.VISIBLE);
			
		} else {
			// keyboard closed
			this.actionBar.setVisibility(View.INVISIBLE);
		}
	}
}
