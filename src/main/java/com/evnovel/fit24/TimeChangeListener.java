package com.evnovel.fit24;

import android.widget.TimePicker;

/**
 * Writes the picked hour and minute into the dialog's Date in place.
 */
class TimeChangeListener implements TimePicker.OnTimeChangedListener {
	final DateTimeDialogFragment dialog;
	TimeChangeListener(DateTimeDialogFragment dateTimeDialogFragment) {
		dialog = dateTimeDialogFragment;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		dialog.date.setHours(hourOfDay);
		dialog.date.setMinutes(minute);
	}
}
