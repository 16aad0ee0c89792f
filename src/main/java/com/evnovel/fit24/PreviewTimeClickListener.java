/*
 * Opens the date and time dialog, seeded with the record's current date, in place of the preview
 * inside one back-stack transaction. It hands itself and the preview view to a DateSetListener,
 * which reaches the fragment's record through this listener's photoFragment field.
 */
package com.evnovel.fit24;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

class PreviewTimeClickListener implements OnClickListener {
	private final View parentView;

	final PhotoPreviewFragment photoFragment;

	PreviewTimeClickListener(PhotoPreviewFragment photoFragment,
			View previewView) {
		this.photoFragment = photoFragment;
		parentView = previewView;
	}

	@Override
	public void onClick(View v) {
		DateTimeDialogFragment dialog = new DateTimeDialogFragment(
				photoFragment.foodRecord.date, new DateSetListener(this,
						parentView));
		FragmentTransaction transaction = photoFragment.getFragmentManager()
				.beginTransaction();
		transaction.remove(photoFragment);
		transaction.add(R.id.fragment_container, dialog);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
