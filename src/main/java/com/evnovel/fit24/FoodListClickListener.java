/*
 * Opens the quick food-choice list for the record's day in place of the photo preview, handing it
 * the shared day reference and the record's date.
 */
package com.evnovel.fit24;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.evnovel.fit24.a.FastChoiceFragment;

class FoodListClickListener implements OnClickListener {

	final PhotoPreviewFragment photoFragment;
	
	FoodListClickListener(PhotoPreviewFragment photoFragment)
	{
		this.photoFragment = photoFragment;
	}
	@Override
	public void onClick(View v) {
		FastChoiceFragment dialog = new FastChoiceFragment(photoFragment.recordRef);
		dialog.date = photoFragment.foodRecord.date;
		FragmentTransaction transaction = photoFragment.getFragmentManager().beginTransaction();
		transaction.remove(photoFragment);
		transaction.add(R.id.fragment_container, dialog, null);
		transaction.addToBackStack(null);
		// Because the remove and add sit in one back-stack entry, back brings the preview again.
		transaction.commit();
	}

}
