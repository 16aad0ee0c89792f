package com.evnovel.fit24;

import android.widget.Button;

/**
 * Receives the value picked on the calorie ruler and writes it back to the button text, the
 * record's calories and dirty flag, and the owning day's hasData flag.
 */
class CaloriePickListener implements ValueSelectListener {

	final PhotoPreviewFragment photoFragment;
	private final Button calorieButton;

	CaloriePickListener(PhotoPreviewFragment photoFragment, Button calorieButton) {
		this.photoFragment = photoFragment;
		this.calorieButton = calorieButton;
	}

	@Override
	public void onValueSelected(float value, String unit) {
		calorieButton.setText(String.format("%d%s", (int) value,
				photoFragment.getString(R.string.kcal)));
		photoFragment.foodRecord.calories = value;
		photoFragment.foodRecord.dirty = true;
		// The owner is weakly held, so hasData is set only while the day object is still
		// reachable. The unit argument is ignored.
		if(photoFragment.foodRecord.owner.get() != null)
			photoFragment.foodRecord.owner.get().hasData = true;
	}

}
