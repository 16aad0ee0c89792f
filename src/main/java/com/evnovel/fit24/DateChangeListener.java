/*
 * Copies the date picked in the date picker into the dialog's shared Date in place, keeping its
 * time of day, and pulls any future date back to today.
 */
package com.evnovel.fit24;

import android.util.Log;
import android.widget.DatePicker;

import java.util.Date;

class DateChangeListener implements DatePicker.OnDateChangedListener {
	final DateTimeDialogFragment dialog;

	DateChangeListener(DateTimeDialogFragment dateTimeDialogFragment) {
		dialog = dateTimeDialogFragment;
	}

	@Override
	public void onDateChanged(DatePicker datepicker, int year, int month, int day) {
		// Date counts years from 1900 and months from 0, which matches the picker's month
		// argument.
		dialog.date.setYear(year - 1900);
		dialog.date.setMonth(month);
		dialog.date.setDate(day);

		Date now = new Date();
		if (dialog.date.after(now)) {
			dialog.date.setYear(now.getYear());
			dialog.date.setMonth(now.getMonth());
			dialog.date.setDate(now.getDate());
		}

		Log.e("Date", "" + dialog.date);
	}
}
