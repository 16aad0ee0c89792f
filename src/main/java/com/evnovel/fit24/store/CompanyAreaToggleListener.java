/*
 * Shows the company-details area while its radio button is checked and hides it otherwise,
 * scrolling the form to the bottom on show so the newly revealed fields come into view.
 */
package com.evnovel.fit24.store;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;

class CompanyAreaToggleListener implements
			CompoundButton.OnCheckedChangeListener {
		final StoreBuyFragment fragment;
		private final View companyArea;
		private final ScrollView scroll;
		CompanyAreaToggleListener(StoreBuyFragment storebuyfragment,
				View view, ScrollView scrollview) {
			fragment = storebuyfragment;
			companyArea = view;
			scroll = scrollview;
		}

		@Override
		public void onCheckedChanged(CompoundButton btn, boolean checked) {
			if (!checked)
				companyArea.setVisibility(View.GONE);
			else {
				companyArea.setVisibility(View.VISIBLE);
				scroll.fullScroll(View.FOCUS_DOWN);
			}
		}
	}
