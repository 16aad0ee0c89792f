package com.evnovel.fit24.a;

import static com.evnovel.fit24.FoodTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evnovel.fit24.PhotoPreviewFragment;
import com.evnovel.fit24.R;
import com.evnovel.fit24.SquareRelativeLayout;
import com.evnovel.fit24.TouchImageView;
import com.evnovel.fit24.input.AdjustPhotoFragment;
import com.evnovel.fit24.input.InputActivity;
import com.evnovel.fit24.records.TobeThinDatabaseHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A food photo from the phone's pictures: album grid, the crop square, the editor. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {
	/**
	 * A cell's second child shows its check; the cell counts as checked only while that child is
	 * visible.
	 */
	static boolean checked(View cell) {
		return ((ViewGroup) cell).getChildAt(1).getVisibility() == View.VISIBLE;
	}

	/** The part of the picture under the square, in picture pixels, rounded. */
	static String crop(TouchImageView image, View square) {
		// Maps the square's on-screen rect back through the inverse of the image matrix to get
		// picture pixels. For example, a 400x300 picture centred so the square covers 300x300 of
		// it reads 50,0,350,300.
		Matrix inverse = new Matrix();
		image.matrix.invert(inverse);
		RectF r = new RectF(square.getLeft(), square.getTop(), square.getRight(), square.getBottom());
		inverse.mapRect(r);
		return Math.round(r.left) + "," + Math.round(r.top) + "," + Math.round(r.right) + "," + Math.round(r.bottom);
	}

	@Test
	public void aPictureThatCannotBeReadIsCheckedAndUncheckedLikeAnother() throws Exception {
		File dir = reset().getCacheDir();
		// the first one's file is gone
		Pictures.paths = new String[] { new File(dir, "gone.jpg").getPath(), jpeg(new File(dir, "old.jpg"), 200, 200).getPath() };
		InputActivity a = launch();
		tapCell(a, 0);
		click(root(a), R.id.has_food_nofood_album);
		GridView grid = (GridView) root(a).findViewById(R.id.adal_grid);
		// Tapping cell 0 and then cell 1 leaves only cell 1 checked, even though cell 0 cannot be
		// read.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(!checked(grid.getChildAt(0)));
		assertTrue(checked(grid.getChildAt(1)));
	}

	@Test
	public void aCheckedPictureIsDraggedPinchedCroppedAndSavedIntoTheEditor() throws Exception {
		File dir = reset().getCacheDir();
		Pictures.paths = new String[] { jpeg(new File(dir, "new.jpg"), 400, 300).getPath(),
				jpeg(new File(dir, "old.jpg"), 200, 200).getPath() };
		InputActivity a = launch();
		View root = root(a);
		tapCell(a, 0);
		click(root, R.id.has_food_nofood_album);
		GridView grid = (GridView) root.findViewById(R.id.adal_grid);
		assertEquals(2, grid.getChildCount());
		assertTrue(grid.getChildAt(0) instanceof SquareRelativeLayout);
		assertEquals(grid.getChildAt(0).getWidth(), grid.getChildAt(0).getHeight());
		// Picks 1 then 0, so each tap must also clear the other cell's check.
		for (int pick : new int[] { 1, 0 }) {
			grid.performItemClick(grid.getChildAt(pick), pick, pick);
			assertTrue(checked(grid.getChildAt(pick)));
			assertTrue(!checked(grid.getChildAt(1 - pick)));
		}

		click(root, R.id.ad_ok);
		assertTrue(top(a) instanceof AdjustPhotoFragment);
		TouchImageView image = (TouchImageView) root.findViewById(R.id.ca_touch_view);
		View square = root.findViewById(R.id.ca_square);
		// the picture starts centred, just covering the square; a drag stops at its edge
		assertEquals("50,0,350,300", crop(image, square));
		touch(image, MotionEvent.ACTION_DOWN, 150, 200);
		// A drag of 1150 pixels to the left would run far past the picture; the crop stops at the
		// right edge, at 100..400 of the 400-pixel width.
		touch(image, MotionEvent.ACTION_MOVE, -1000, 200);
		touch(image, MotionEvent.ACTION_UP, -1000, 200);
		assertEquals("100,0,400,300", crop(image, square));

		// pinched apart to twice the size, then together: never smaller than the square
		float x = square.getLeft() + square.getWidth() / 2f, y = square.getTop() + square.getHeight() / 2f;
		// Pointer index 1 is shifted into the action's index bits, marking the second finger's
		// down and up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(image, MotionEvent.ACTION_DOWN, x - 20, y);
		touch(image, MotionEvent.ACTION_POINTER_DOWN | second, x - 20, y, x + 20, y);
		touch(image, MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y);
		// The fingers go from 40 to 80 apart, so the scale doubles around the square's centre
		// (250,150 in the picture). The square then covers 150x150: 175..325 by 75..225.
		assertEquals("175,75,325,225", crop(image, square));
		touch(image, MotionEvent.ACTION_MOVE, x - 4, y, x + 4, y);
		touch(image, MotionEvent.ACTION_POINTER_UP | second, x - 4, y, x + 4, y);
		touch(image, MotionEvent.ACTION_UP, x - 4, y);
		// At 8 apart the picture would be smaller than the square, so the scale stops where it
		// still covers it, giving the full-height 300-pixel crop again.
		assertEquals("100,0,400,300", crop(image, square));

		click(root, R.id.ca_right_btn);
		assertTrue(top(a) instanceof PhotoPreviewFragment);
		assertEquals(View.VISIBLE, root.findViewById(R.id.ppd_preview_iv).getVisibility());
		click(root, R.id.ppd_ok);
		assertEquals(2, cells(a));
		assertTrue(stored(), stored().startsWith("|250|" + day(0)));
		// the saved picture is the part under the square (cut to whole pixels)
		Cursor c = TobeThinDatabaseHelper.getInstance(a).getReadableDatabase().rawQuery("SELECT _filename FROM FoodRecord", null);
		c.moveToFirst();
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(c.getString(0), o);
		c.close();
		// A delta of 1 allows for the crop edges being cut to whole pixels.
		assertEquals(300, o.outWidth, 1);
		assertEquals(300, o.outHeight, 1);
	}
}
