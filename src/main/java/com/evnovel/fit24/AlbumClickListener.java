/*
 * Opens the food-adding screen for the previewed record's day in place of the photo preview,
 * passing along the preview's day reference and the record's date.
 */
package com.evnovel.fit24;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.evnovel.fit24.a.AddFoodDialogFragment;

class AlbumClickListener implements OnClickListener {

	final PhotoPreviewFragment photoFragment;

	AlbumClickListener(PhotoPreviewFragment photoFragment) {
		this.photoFragment = photoFragment;
	}
	@Override
	public void onClick(View v) {
		AddFoodDialogFragment dialog = AddFoodDialogFragment.createFragment(photoFragment.recordRef, 3);
		dialog.targetDate = photoFragment.foodRecord.date ;
		FragmentTransaction transaction = photoFragment.getFragmentManager().beginTransaction();
		transaction.remove(photoFragment);
		transaction.add(R.id.fragment_container, dialog, null);
		// Remove and add share one back-stack entry, so pressing back reverses both and brings the
		// preview back.
		transaction.addToBackStack(null);
		transaction.commit();
	}

}
