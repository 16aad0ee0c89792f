/*
 * Carries a date picked in the time dialog back to the preview. It rewrites the record's date and
 * its formatted text together, because showDate and the OK button read the text, then redraws the
 * captured preview view.
 */
package com.evnovel.fit24;

import android.view.View;

import java.util.Date;

class DateSetListener implements DateSelectedListener {

	final PreviewTimeClickListener modifyTimeListener;
	private final View parentView;

	DateSetListener(PreviewTimeClickListener modifyTimeListener, View previewView) {
		this.modifyTimeListener = modifyTimeListener;
		parentView = previewView;
	}

	@Override
	public void onDateSelected(Date time) {
		modifyTimeListener.photoFragment.foodRecord.date = time;
		modifyTimeListener.photoFragment.foodRecord.dateTimeText = modifyTimeListener.photoFragment.dateFormat.format(time);
		modifyTimeListener.photoFragment
				.showDate(parentView, time);
	}

}
