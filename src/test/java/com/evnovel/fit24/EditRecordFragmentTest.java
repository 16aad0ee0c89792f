package com.evnovel.fit24;

import static com.evnovel.fit24.FoodTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.evnovel.fit24.input.InputActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stored food entry opened from its row in the day view: rename, kcal, copy, delete, new time. */
@RunWith(RobolectricTestRunner.class)
public class EditRecordFragmentTest {
	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void renameStepCopyToTodayAndDelete() {
		// Apple lands on day(0) and Toast on day(1), as the stored() string below shows.
		food(1, 0, "Apple", 120);
		food(2, 1, "Toast", 90);
		InputActivity a = launch();
		View root = root(a);
		tapCell(a, 0);
		assertEquals("Edit food", text(root, R.id.epd_title));
		assertEquals("120kcal", text(root, R.id.epd_val));
		((EditText) root.findViewById(R.id.epd_preview_tv)).setText("Green apple");
		// One step up: 120 becomes 121 kcal.
		click(root, R.id.epd_up);
		assertEquals("121kcal", text(root, R.id.epd_val));
		click(root, R.id.epd_ok);
		assertNull(root.findViewById(R.id.epd_ok));
		assertEquals("Green apple", text(foods(a).getChildAt(0), R.id.food_tv));
		assertEquals("121", text(root, R.id.dv_cal));
		// stored() lists entries as name|kcal|date time, each followed by ';'.
		String before = "Toast|90|" + day(1) + " 08:30:00;Green apple|121|" + day(0) + " 08:30:00;";
		assertEquals(before, stored());

		// yesterday's toast copied: a new entry of today
		click(root, R.id.dv_left_btn);
		tapCell(a, 0);
		click(root, R.id.epd_copy);
		assertEquals(View.GONE, root.findViewById(R.id.epd_copy).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.epd_shadow).getVisibility());
		assertEquals("Copy to today", text(root, R.id.epd_title));
		assertEquals(new SimpleDateFormat("MM/dd").format(new Date()), text(root, R.id.epd_date));
		click(root, R.id.epd_ok);
		assertEquals("90", text(root, R.id.dv_cal));
		// A regex, since the copy's time part is not fixed by the test.
		assertTrue(stored(), stored().matches("Toast\\|90\\|" + day(1) + ".*;Toast\\|90\\|" + day(0) + ".*"));
		click(root, R.id.dv_right_btn);
		// cells counts one more than the entries: 3 here for two, 2 after the delete, 1 on an
		// empty day.
		assertEquals(3, cells(a));
		// 121 for the green apple plus 90 for the copied toast.
		assertEquals("211", text(root, R.id.dv_cal));

		// delete: gone from the day and the database
		tapCell(a, 1);
		assertEquals("Toast", text(root, R.id.epd_preview_tv));
		click(root, R.id.epd_del);
		assertEquals(2, cells(a));
		assertEquals("121", text(root, R.id.dv_cal));
		// Equal to before, so only the copy was removed.
		assertEquals(before, stored());
	}

	@Test
	public void newTimeOnAnotherDayMovesTheEntryThere() {
		food(1, 0, "Apple", 120);
		InputActivity a = launch();
		View root = root(a);
		tapCell(a, 0);
		click(root, R.id.epd_modify_time);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -2);
		((DatePicker) root.findViewById(R.id.dtd_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		((TimePicker) root.findViewById(R.id.dtd_time)).setCurrentHour(12);
		((TimePicker) root.findViewById(R.id.dtd_time)).setCurrentMinute(0);
		click(root, R.id.dtd_ok);
		assertEquals(new SimpleDateFormat("MM/dd").format(c.getTime()), text(root, R.id.epd_date));
		assertEquals("12:00", text(root, R.id.epd_time));
		click(root, R.id.epd_ok);

		// The entry now sits on day(2) at 12:00:00.
		assertEquals("Apple|120|" + day(2) + " 12:00:00;", stored());
		assertEquals(1, cells(a));
		// "--" is the total shown for a day with no entries.
		assertEquals("--", text(root, R.id.dv_cal));
		click(root, R.id.dv_left_btn);
		click(root, R.id.dv_left_btn);
		assertEquals(2, cells(a));
		assertEquals("Apple", text(foods(a).getChildAt(0), R.id.food_tv));
		assertEquals("120", text(root, R.id.dv_cal));
	}
}
