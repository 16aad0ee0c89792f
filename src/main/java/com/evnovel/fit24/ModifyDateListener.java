/*
 * Takes the date picked in the date-time dialog and stages it on the edit fragment. pendingDate
 * gets the date, selectedDayRef gets the record's current day, and the date labels are redrawn;
 * nothing is saved until OK.
 */
package com.evnovel.fit24;

import android.view.View;

import java.util.Date;

class ModifyDateListener implements DateSelectedListener{
	final ModifyTimeClickListener parent;
	private final View view;

	ModifyDateListener(ModifyTimeClickListener modifyTimeClickListener, View rootView) {
		parent = modifyTimeClickListener;
		view = rootView;

	}

	@Override
	public void onDateSelected(Date date) {
		parent.fragment.pendingDate = date;
		parent.fragment.selectedDayRef = parent.fragment.record.owner;
		EditRecordFragment.displayDate(parent.fragment, view, parent.fragment.pendingDate);

	}
}
