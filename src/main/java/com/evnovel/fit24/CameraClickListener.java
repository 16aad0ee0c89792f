package com.evnovel.fit24;

import android.view.View;
import android.view.View.OnClickListener;

import com.evnovel.fit24.input.InputActivity;

/**
 * Starts the camera for the previewed record by calling the host InputActivity with the record's
 * date and day reference. The cast fails if the fragment sits in any other activity.
 */
class CameraClickListener implements OnClickListener {
	
	final PhotoPreviewFragment photoFragment;

	CameraClickListener(PhotoPreviewFragment photoFragment) {
		this.photoFragment = photoFragment;
	}

	@Override
	public void onClick(View v) {
		((InputActivity)photoFragment.getActivity()).startCapture(photoFragment.foodRecord.date, photoFragment.recordRef);
	}
}
