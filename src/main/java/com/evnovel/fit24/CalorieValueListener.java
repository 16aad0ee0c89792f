/*
 * Receives the value picked in the ruler dialog and shows it, truncated to whole kcal, on the
 * calorie button. It stores the full value in the record and marks the record dirty.
 */
package com.evnovel.fit24;

import android.widget.Button;

class CalorieValueListener implements ValueSelectListener {
	final EditRecordFragment fragment;
	private final Button button;

	CalorieValueListener(EditRecordFragment editRecordFragment, Button calorieButton) {
		fragment = editRecordFragment;
		button = calorieButton;
	}

	@Override
	public void onValueSelected(float value, String unit) {
		button.setText(String.format("%d%s", (int) value, fragment.getString(R.string.kcal)));
		fragment.record.calories = value;
		fragment.record.dirty = true;

		// The owning day is held weakly, so hasData is only set while that day is still reachable.
		if (fragment.record.owner.get() != null) {
			fragment.record.owner.get().hasData = true;
		}
	}
}
