/*
 * Handles back on the calories screen: from a food list it returns to the category list, and at
 * the top level it restores the activity's input menu and returns false.
 */
package com.evnovel.fit24.ebook;

import com.evnovel.fit24.R;

class CaloriesBackHandler implements BackHandler {
	private final EBookActivity activity;
	final CaloriesFragment caloriesFragment;
	
	CaloriesBackHandler(CaloriesFragment caloriesFragment, EBookActivity activity) {
		this.caloriesFragment = caloriesFragment;
		this.activity = activity;
	}

	public boolean handleBack() {
		boolean result = true;

		if (caloriesFragment.mode != CaloriesMode.MODE_TOP) {
			caloriesFragment.listView.setAdapter(caloriesFragment.categoryAdapter);
			caloriesFragment.mode = CaloriesMode.MODE_TOP;
		} else {
			activity.menuResId = R.menu.input_menu;
			activity.invalidateOptionsMenu();
			result = false;
		}
		
		return result;
	}
}
