package com.evnovel.fit24;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovel.fit24.input.InputActivity;
import com.evnovel.fit24.records.FoodRecord;
import com.evnovel.fit24.records.TobeThinDatabaseHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Shared steps of the food entry tests: fresh state, the phone's parts, the day view, taps. */
public final class FoodTestKit {
	/**
	 * Kept across reset calls, so every test in the run shares one stub server. Nothing here stops
	 * it.
	 */
	static StubServer server;

	/** The phone's MediaStore: its pictures, newest first, and the row a scanned file gets. */
	public static class Pictures extends ContentProvider {
		/**
		 * The query hands these back in array order. reset empties it, so a test that needs
		 * pictures sets it after reset.
		 */
		public static String[] paths = new String[0];

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the DATA column is offered, whatever projection, selection or sort order the
			// caller asks for.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			for (String p : paths)
				c.addRow(new Object[] { p });
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Every method name gets the same fixed content URI back.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * The database helper, the defaults and the day list are process-wide: start from the asset.
	 * Uploads the food broadcasts start go to the stand-in server.
	 */
	public static Application reset() throws Exception {
		if (server == null)
			server = StubServer.start(0);
		// Set on every reset, because other test classes clear or change this property.
		System.setProperty("fit24.server", server.url());
		Application app = TestApp.fresh();
		Pictures.paths = new String[0];
		// Registered under the MediaStore authority, so queries the app sends to MediaStore reach
		// Pictures.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		return app;
	}

	public static String day(int back) {
		// The L keeps the product a long. As an int, back 25 gives 25 × 86400000 = 2,160,000,000,
		// which is past the int maximum.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - back * 86400000L));
	}

	/** Stores a food of the day back days ago at 08:30. */
	public static void food(long id, int back, String name, float kcal) {
		FoodRecord f = new FoodRecord();
		f.id = id;
		// Has the form yyyy-MM-dd HH:mm:ss, the same layout stored() reads back and orders by.
		f.dateTimeText = day(back) + " 08:30:00";
		f.name = name;
		f.filename = "foodicons_apple";
		f.calories = kcal;
		f.save(RuntimeEnvironment.getApplication());
	}

	public static InputActivity launch() {
		InputActivity a = Robolectric.buildActivity(InputActivity.class).setup().get();
		// Runs the main-thread work that setup posted, so the first views are in place.
		idle();
		return a;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View root(InputActivity a) {
		return a.findViewById(R.id.fragment_container);
	}

	public static Fragment top(InputActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	public static ViewGroup foods(InputActivity a) {
		return (ViewGroup) root(a).findViewById(R.id.dv_foodlist);
	}

	public static int cells(InputActivity a) {
		return foods(a).getChildCount();
	}

	/** A finger tap on the day view's food list cell at pos (the last cell adds a food). */
	public static void tapCell(InputActivity a, int pos) {
		View list = foods(a);
		// getLeft is in the list's content coordinates, so the scroll is subtracted to get a
		// visible x. The extra 10 px lands inside the cell rather than on its edge.
		float x = foods(a).getChildAt(pos).getLeft() - list.getScrollX() + 10;
		// A down and an up at the same point with no move between them read as a tap.
		touch(list, MotionEvent.ACTION_DOWN, x, 20);
		touch(list, MotionEvent.ACTION_UP, x, 20);
		idle();
	}

	/** A touch event with one pointer per x,y pair. */
	public static void touch(View v, int action, float... xy) {
		// A trailing unpaired value is dropped.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Down time equals event time. Meta and button state are 0, precision is 1, and device,
		// edge flags, source and flags are 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Name, kcal and datetime of the stored foods by time: "name|kcal|datetime;...". */
	public static String stored() {
		Cursor c = TobeThinDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT _name, _calories, _datetime FROM FoodRecord ORDER BY _datetime", null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			sb.append(c.getString(0)).append('|').append((int) c.getFloat(1)).append('|').append(c.getString(2)).append(';');
		c.close();
		return sb.toString();
	}

	/** Writes a real w x h JPEG, as a camera or the phone's pictures would hold. */
	public static File jpeg(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}
}
