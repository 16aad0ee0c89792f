package com.evnovel.fit24;

import static com.evnovel.fit24.FoodTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.evnovel.fit24.input.InputActivity;
import com.evnovel.fit24.records.DataTransRecevier;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new food entry from the day view's add cell: typed name and kcal, its time. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewFragmentTest {
	InputActivity a;
	View root;

	@Before
	public void setUp() throws Exception {
		reset();
		a = launch();
		root = root(a);
		// On an empty day the only cell is the add cell, which opens PhotoPreviewFragment.
		tapCell(a, 0);
	}

	/** A slow drag on the kcal ruler, dx px to the right. */
	void dragRuler(float dx) {
		View v = root.findViewById(R.id.id_ruler_scroll);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// x runs 150, 150+dx/2, 150+dx, 150+dx, 300 ms apart, so it is a slow drag rather than
			// a fling. With dx = 5000 that is 150, 2650, 5150, 5150.
			MotionEvent e = MotionEvent.obtain(t, t + i * 300, actions[i], 150 + Math.min(i, 2) * dx / 2, 20, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	@Test
	public void typedEntryJoinsTheDayIsSavedOnPauseAndBroadcast() {
		assertTrue(top(a) instanceof PhotoPreviewFragment);
		assertEquals(View.VISIBLE, root.findViewById(R.id.has_food_nofood_ll).getVisibility());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.has_food_hasfood_rl).getVisibility());
		// A new entry starts at 250 kcal.
		assertEquals("250kcal", text(root, R.id.ppd_val));
		((EditText) root.findViewById(R.id.ppd_foodname)).setText("Salad");
		click(root, R.id.ppd_up);
		click(root, R.id.ppd_up);
		click(root, R.id.ppd_down);
		assertEquals("251kcal", text(root, R.id.ppd_val));
		String time = text(root, R.id.ppd_time);

		click(root, R.id.ppd_ok);
		// ok pops back to the day view.
		assertNull(root.findViewById(R.id.ppd_ok));
		// The saved food plus the add cell.
		assertEquals(2, cells(a));
		assertEquals("Salad", text(foods(a).getChildAt(0), R.id.food_tv));
		assertEquals("251", text(foods(a).getChildAt(0), R.id.fl_kcal));
		assertEquals(time, text(foods(a).getChildAt(0), R.id.fl_time));
		assertEquals("251", text(root, R.id.dv_cal));
		// The seconds aren't shown on screen, so any two digits match.
		assertTrue(stored(), stored().matches("Salad\\|251\\|" + day(0) + " " + time + ":\\d\\d;"));
		assertEquals(DataTransRecevier.ACTION, shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void kcalStepsNeverGoBelowZeroAndTheRulerSpansZeroTo2000() {
		click(root, R.id.ppd_val);
		assertEquals("250", text(root, R.id.id_val));
		// Dragging right lowers the value, and a long drag stops at 0.
		dragRuler(5000);
		assertEquals("0", text(root, R.id.id_val));
		click(root, R.id.id_ok);
		assertEquals("0kcal", text(root, R.id.ppd_val));
		click(root, R.id.ppd_down);
		// A step down at 0 stays at 0.
		assertEquals("0kcal", text(root, R.id.ppd_val));
		click(root, R.id.ppd_up);
		assertEquals("1kcal", text(root, R.id.ppd_val));

		click(root, R.id.ppd_val);
		// A long drag left stops at 2000.
		dragRuler(-30000);
		assertEquals("2000", text(root, R.id.id_val));
		click(root, R.id.id_ok);
		assertEquals("2000kcal", text(root, R.id.ppd_val));
	}

	void pick(Calendar c, int hour, int minute) {
		((DatePicker) root.findViewById(R.id.dtd_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		((TimePicker) root.findViewById(R.id.dtd_time)).setCurrentHour(hour);
		((TimePicker) root.findViewById(R.id.dtd_time)).setCurrentMinute(minute);
	}

	@Test
	public void entryGivenYesterdayJoinsYesterdayAndTodayStaysAsItWas() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		((EditText) root.findViewById(R.id.ppd_foodname)).setText("Pasta");
		// a changed kcal is saved, still dated today, when the date dialog opens
		click(root, R.id.ppd_up);
		click(root, R.id.ppd_modify_time);
		pick(day, 19, 40);
		click(root, R.id.dtd_ok);
		// Counted here so only the broadcasts from ok are compared.
		int sent = shadowOf(a.getApplication()).getBroadcastIntents().size();
		click(root, R.id.ppd_ok);
		// the moved food is announced for upload too
		assertEquals(sent + 1, shadowOf(a.getApplication()).getBroadcastIntents().size());

		String today = text(root, R.id.dv_date);
		assertTrue(today, today.startsWith("Today "));
		assertEquals(1, cells(a));
		// Today holds only the add cell, so no kcal total is shown.
		assertEquals("--", text(root, R.id.dv_cal));
		click(root, R.id.dv_left_btn);
		// yyyy-MM-dd becomes MM/dd by dropping the year and swapping the dashes.
		assertTrue(text(root, R.id.dv_date).contains(day(1).substring(5).replace('-', '/')));
		assertEquals(2, cells(a));
		assertEquals("Pasta", text(foods(a).getChildAt(0), R.id.food_tv));
		assertEquals("251", text(root, R.id.dv_cal));
		click(root, R.id.dv_right_btn);
		assertEquals(today, text(root, R.id.dv_date));
		assertEquals(1, cells(a));
		assertEquals("--", text(root, R.id.dv_cal));
	}

	@Test
	public void timeButtonPicksDateAndTimeOkShowsThemBackKeepsTheOld() {
		String date = text(root, R.id.ppd_date);
		String time = text(root, R.id.ppd_time);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);

		// the date picker shows first; the switch turns to the time picker
		click(root, R.id.ppd_modify_time);
		assertTrue(top(a) instanceof DateTimeDialogFragment);
		assertEquals(View.VISIBLE, root.findViewById(R.id.dtd_date).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.dtd_time).getVisibility());
		click(root, R.id.dtd_switch);
		assertEquals(View.GONE, root.findViewById(R.id.dtd_date).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.dtd_time).getVisibility());
		pick(day, 7, 5);
		click(root, R.id.dtd_back);
		// After back, the record is still dated today.
		assertEquals(day(0), new SimpleDateFormat("yyyy-MM-dd").format(((PhotoPreviewFragment) top(a)).foodRecord.date));
		assertEquals(date, text(root, R.id.ppd_date));
		assertEquals(time, text(root, R.id.ppd_time));

		click(root, R.id.ppd_modify_time);
		pick(day, 7, 5);
		click(root, R.id.dtd_ok);
		assertTrue(top(a) instanceof PhotoPreviewFragment);
		assertEquals(new SimpleDateFormat("MM/dd").format(day.getTime()), text(root, R.id.ppd_date));
		// Hour and minute are zero-padded.
		assertEquals("07:05", text(root, R.id.ppd_time));

		// a future date is pulled back to today
		day.add(Calendar.DAY_OF_MONTH, 3);
		click(root, R.id.ppd_modify_time);
		pick(day, 7, 5);
		click(root, R.id.dtd_ok);
		assertEquals(date, text(root, R.id.ppd_date));
	}
}
