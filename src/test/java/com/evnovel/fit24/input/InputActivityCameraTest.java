package com.evnovel.fit24.input;

import static com.evnovel.fit24.FoodTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.evnovel.fit24.BitmapUtils;
import com.evnovel.fit24.PhotoPreviewFragment;
import com.evnovel.fit24.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A food photo from the camera: the capture, the crop screen on return, the editor. */
@RunWith(RobolectricTestRunner.class)
public class InputActivityCameraTest {
	/**
	 * Kept across the test so the activity can be paused, restarted and recreated, and the result
	 * sent to the same capture intent.
	 */
	ActivityController<InputActivity> c;
	Intent capture;

	/** A fresh input screen whose first cell started the camera. */
	InputActivity startCamera() throws Exception {
		reset();
		c = Robolectric.buildActivity(InputActivity.class).setup();
		InputActivity a = c.get();
		idle();
		tapCell(a, 0);
		click(root(a), R.id.has_food_nofood_camera);
		// The capture intent is kept so the result can be delivered against it later.
		capture = shadowOf(a).getNextStartedActivityForResult().intent;
		return a;
	}

	@Test
	public void aPhotoTakenOpensTheCropScreenOnResumeAndThenTheEditor() throws Exception {
		InputActivity a = startCamera();
		// the camera app writes the picture to the temp file (through its MediaStore row); the day
		// waits in the prefs
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The day is saved before the camera starts. It reads 0 once the result has been used.
		assertTrue(a.loadTargetDate() != 0);
		// The screen goes to the background as it would while the camera app runs. The result
		// arrives before the restart.
		c.pause().stop();
		// The 300 px width is what the crop view's drawable is checked against.
		jpeg(new File(BitmapUtils.getTempImageUri(a).getPath()), 300, 400);
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		// The crop screen opens only on resume after the result, not when the result is received.
		c.restart().start().resume().postResume();
		idle();
		assertTrue(top(a) instanceof AdjustPhotoFragment);
		assertEquals(0, a.loadTargetDate());
		assertEquals(300, ((ImageView) root(a).findViewById(R.id.ca_touch_view)).getDrawable().getIntrinsicWidth());
		// a rotation keeps the crop screen with its photo
		a = c.recreate().get();
		idle();
		assertEquals(300, ((ImageView) root(a).findViewById(R.id.ca_touch_view)).getDrawable().getIntrinsicWidth());

		// the new editor stands over the one the camera was started from
		click(root(a), R.id.ca_right_btn);
		assertTrue(top(a) instanceof PhotoPreviewFragment);
		View editor = top(a).getView();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ppd_preview_iv).getVisibility());
		assertNotNull(((ImageView) editor.findViewById(R.id.ppd_preview_iv)).getDrawable());
		click(editor, R.id.ppd_ok);
		assertEquals(2, cells(a));
		assertTrue(stored(), stored().startsWith("|250|" + day(0)));
	}

	@Test
	public void okOnAPhotoThatCouldNotBeLoadedKeepsTheCropScreen() throws Exception {
		InputActivity a = startCamera();
		c.pause().stop();
		// the camera reports success but left no picture to load
		new File(BitmapUtils.getTempImageUri(a).getPath()).delete();
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		c.restart().start().resume().postResume();
		idle();
		// OK on a photo that could not be loaded must not move on to the editor.
		click(root(a), R.id.ca_right_btn);
		assertTrue(top(a) instanceof AdjustPhotoFragment);
	}
}
