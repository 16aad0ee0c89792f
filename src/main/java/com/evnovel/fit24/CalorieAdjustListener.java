package com.evnovel.fit24;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * Handles the photo preview's three calorie controls. The value button opens the ruler dialog, and
 * the up and down arrows change the record's calories by one, mark it dirty and redraw the button
 * text.
 */
class CalorieAdjustListener implements OnClickListener {

	private final Button calorieButton;
	final PhotoPreviewFragment photoFragment;

	CalorieAdjustListener(PhotoPreviewFragment photoFragment, Button calorieButton) {
		this.photoFragment = photoFragment;
		this.calorieButton = calorieButton;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ppd_val:
			photoFragment.showCalorieDialog((Button)v);
			break;
		case R.id.ppd_up:
		case R.id.ppd_down:
			// step by one, never below zero
			if (photoFragment.foodRecord.calories < 0)
				photoFragment.foodRecord.calories = 0;
			photoFragment.foodRecord.calories += (v.getId() == R.id.ppd_up ? 1
					: -1);
			if (photoFragment.foodRecord.calories < 0)
				photoFragment.foodRecord.calories = 0;
			photoFragment.foodRecord.dirty = true;

			// The int cast drops fractions for display only: 250.7 shows as 250, and up then
			// stores 251.7.
			calorieButton.setText(String.format("%d%s",
					(int) photoFragment.foodRecord.calories,
					photoFragment.getString(R.string.kcal)));
			break;
		}
	};
}
