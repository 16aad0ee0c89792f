/*
 * Shows a captured photo in a touch view behind a square frame and, on OK, crops the part of the
 * bitmap under the square, saves it to the gallery and swaps this screen for a photo preview of
 * the day. After layout, SetBoundRunnable passes the square's edges to the touch view as its
 * bound. The day's record and photo uri come from the constructor, or from the fragment arguments
 * when the screen is rebuilt. Retake pops this screen off the back stack.
 */
package com.evnovel.fit24.input;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.BitmapUtils;
import com.evnovel.fit24.PhotoPreviewFragment;
import com.evnovel.fit24.R;
import com.evnovel.fit24.TouchImageView;
import com.evnovel.fit24.records.DailyRecord;

import java.lang.ref.WeakReference;
import java.util.Date;

public class AdjustPhotoFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * When set, the crop goes to the record for this date instead of the one in recordRef, and the
	 * preview is opened for this date.
	 */
	public Date targetDate = null;
	WeakReference recordRef;
	View squareView;
	Bitmap sourceBitmap;
	ImageButton retakeButton;
	ImageButton okButton;
	Uri photoUri;
	TouchImageView touchView;
	String fragmentTag = "AdjustPhotoFragment";

	public AdjustPhotoFragment() {
	}

	public AdjustPhotoFragment(WeakReference ref, Uri uri) {
		this();
		recordRef = ref;
		photoUri = uri;
		// the day's date and the photo find them again when the fragment is rebuilt through the
		// empty constructor
		keepDay(((DailyRecord) ref.get()).dateText);
		getArguments().putParcelable("photo", uri);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt through the empty constructor after recreation: day and photo come from the
		// arguments.
		if (recordRef == null) {
			recordRef = keptDay();
			photoUri = getArguments().getParcelable("photo");
		}
	}

	/**
	 * Crops the area under the square frame. Inverting the view's matrix maps the square from view
	 * coordinates back to bitmap pixels: with a scale of 2 and a shift of (100, 50), a square
	 * whose left and top are 300 and 250 starts at bitmap pixel (100, 100).
	 */
	private void cropPhoto() {
		Matrix inverse = new Matrix();
		touchView.matrix.invert(inverse);
		RectF rect = new RectF(squareView.getLeft(), squareView.getTop(), squareView.getRight(), squareView.getBottom());
		RectF croppedRect = new RectF();
		inverse.mapRect(croppedRect, rect);

		// The casts drop the fractional parts of the mapped rectangle.
		int cropLeft = (int) (croppedRect.left);
		int cropTop = (int) (croppedRect.top);
		int cropWidth = (int) croppedRect.width();
		int cropHeight = (int) croppedRect.height();

		Bitmap croppedBitmap = Bitmap.createBitmap(sourceBitmap, cropLeft, cropTop, cropWidth, cropHeight);
		Uri savedUri = BitmapUtils.saveBitmapToGallery(getActivity(), croppedBitmap);
		// The crop is recycled only after the save has used it, which frees its pixels before the
		// next screen opens.
		if (!croppedBitmap.isRecycled())
			croppedBitmap.recycle();
		proceedToSave(savedUri);
	}

	/**
	 * Replaces this screen with the preview in one back-stack transaction, so Back undoes both the
	 * removal and the addition.
	 */
	private void proceedToSave(Uri savedUri) {
		PhotoPreviewFragment ppf = new PhotoPreviewFragment(
				targetDate == null ? recordRef : new WeakReference(DailyRecord.getOrCreateDay(getActivity(), targetDate)),
				savedUri, targetDate == null ? ((DailyRecord) recordRef.get()).date : targetDate);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(AdjustPhotoFragment.this);
		ft.add(R.id.fragment_container, ppf, ppf.getFragmentTag());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View capView = inflater.inflate(R.layout.camera_view, container, false);
		squareView = capView.findViewById(R.id.ca_square);
		retakeButton = (ImageButton) capView.findViewById(R.id.ca_left_btn);
		retakeButton.setOnClickListener(this);
		okButton = (ImageButton) capView.findViewById(R.id.ca_right_btn);
		okButton.setOnClickListener(this);
		touchView = (TouchImageView) capView.findViewById(R.id.ca_touch_view);

		try {
			// If decoding runs out of memory, a toast shows the error and sourceBitmap stays null,
			// which the OK handler checks.
			sourceBitmap = BitmapUtils.loadBitmapFromUri(photoUri, 720, null);
			touchView.setImageBitmap(sourceBitmap);
		} catch (OutOfMemoryError oe) {
			Toast.makeText(getActivity(),
					oe.toString(), Toast.LENGTH_LONG).show();
		}
		// Posting defers reading the square's edges until the view has been laid out; read now
		// they would still be zero.
		squareView.post(new SetBoundRunnable(this));
		okButton.setImageResource(R.drawable.btn_ok_80);
		retakeButton.setImageResource(R.drawable.btn_retake_45);
		return capView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ca_left_btn:
			// Retake pops the back-stack entry that added this screen.
			getFragmentManager().popBackStack();
			break;
		case R.id.ca_right_btn:
			// With no photo loaded there is nothing to crop; the screen stays for Retake.
			if (sourceBitmap != null)
				cropPhoto();
			break;
		}
	}
}
