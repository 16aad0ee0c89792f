package com.evnovel.fit24;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of action buttons laid out at the bottom of a page, above the soft keyboard. Its page
 * shows it while the keyboard is up and hides it otherwise (see coach.KeyboardVisibilityListener).
 */
public class KeyboardActionBar extends LinearLayout {
	public KeyboardActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after the XML attributes are read, so the buttons always lie in one row.
		setOrientation(HORIZONTAL);
	}
}
