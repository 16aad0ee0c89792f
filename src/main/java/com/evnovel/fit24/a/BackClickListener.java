/*
 * Pops the fragment back stack when the owning dialog step's back button is tapped.
 */
package com.evnovel.fit24.a;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final AddFoodDialogFragment owner;
	
	BackClickListener(AddFoodDialogFragment f) {
		owner = f;
	}

	@Override
	public void onClick(View v) {
		owner.getFragmentManager().popBackStack();
	}
}
