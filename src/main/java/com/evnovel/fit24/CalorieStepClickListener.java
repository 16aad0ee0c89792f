/*
 * Handles the calorie controls of the edit screen. The up and down buttons change the edited
 * record's calories by one and refresh the value button's label. Tapping the value button opens
 * the ruler dialog through the fragment.
 */
package com.evnovel.fit24;

import android.view.View;
import android.widget.Button;

class CalorieStepClickListener implements View.OnClickListener {
	final EditRecordFragment fragment;
	private final Button button;

	CalorieStepClickListener(EditRecordFragment editRecordFragment,
			Button calorieButton) {
		fragment = editRecordFragment;
		button = calorieButton;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.epd_up:
		case R.id.epd_down: {
			int dir = v.getId() == R.id.epd_up ? 1 : -1;
			// Negative calories mean no value yet, so stepping starts from 0. From -1, up gives 1
			// and down gives 0, and the result never goes below zero.
			if (fragment.record.calories < 0)
				fragment.record.calories = 0;
			fragment.record.calories += dir;
			if (fragment.record.calories < 0)
				fragment.record.calories = 0;
			fragment.record.dirty = true;
			button.setText(String.format("%d%s",(int)fragment.record.calories,fragment.getString(R.string.kcal)));
			break;
		}
		case R.id.epd_val:
			fragment.showCalorieDialog((Button) v);
			break;
		default:
			break;
		}
	}
}
