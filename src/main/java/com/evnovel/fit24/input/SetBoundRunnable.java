/*
 * Run after layout, copies the crop square's on-screen edges into the touch view as its bound
 * rectangle.
 */
package com.evnovel.fit24.input;

import android.graphics.RectF;

class SetBoundRunnable implements Runnable {
	final AdjustPhotoFragment fragment;

	SetBoundRunnable(AdjustPhotoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.touchView.setBound(new RectF(fragment.squareView.getLeft(), fragment.squareView.getTop(),
				fragment.squareView.getRight(), fragment.squareView.getBottom()));
	}
}
