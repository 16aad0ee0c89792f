package com.evnovel.fit24.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.evnovel.fit24.EditRecordFragment;
import com.evnovel.fit24.TestApp;
import com.evnovel.fit24.HorizontalListView;
import com.evnovel.fit24.R;
import com.evnovel.fit24.input.InputActivity;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.RecordEntry;
import com.evnovel.fit24.records.FoodRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/** The overview of days: its rows, taps into the day and the food editor, and its action bar. */
@RunWith(RobolectricTestRunner.class)
public class OverviewActivityTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.fresh();
	}

	static Date daysBack(int back) {
		// One day is 86,400,000 ms, ignoring daylight-saving shifts. The long literal keeps the
		// product from overflowing int: 30 days back is 2,592,000,000.
		return new Date(System.currentTimeMillis() - back * 86400000L);
	}

	void rec(int back, String name, float value) {
		RecordEntry r = new RecordEntry();
		r.id = -1;
		r.date = new SimpleDateFormat("yyyy-MM-dd").format(daysBack(back));
		// Only weight and body fat are numbers; every other name is saved as a diary item.
		r.type = name.equals("weight") || name.equals("bodyFat") ? RecordEntry.TYPE_NUMBER
				: RecordEntry.TYPE_DIARY;
		r.name = name;
		r.value = value;
		r.save(app);
	}

	void food(int back, String time, String name, float kcal) throws Exception {
		FoodRecord f = new FoodRecord();
		f.dateTimeText = new SimpleDateFormat("yyyy-MM-dd").format(daysBack(back)) + " " + time;
		f.name = name;
		f.filename = "foodicons_apple";
		f.calories = kcal;
		f.save(app);
		Thread.sleep(2); // a new food's id is the save time in ms
	}

	static OverviewActivity launch() {
		OverviewActivity a = Robolectric.buildActivity(OverviewActivity.class).setup().get();
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int res(Drawable d) {
		// 0 means no drawable, so a row without a trend icon gives 0.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	static int trendIcon(View row) {
		// Index 1 of the compound drawables (left, top, right, bottom) is the top one.
		return res(((TextView) row.findViewById(R.id.hd_trend)).getCompoundDrawables()[1]);
	}

	static int waterIcons(View row) {
		int n = 0;
		for (int id : new int[] { R.id.hd_drink_overview1, R.id.hd_drink_overview_2, R.id.hd_drink_overview_3 })
			n += row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		return n;
	}

	static int pupuIcon(View row) {
		return res(((ImageView) row.findViewById(R.id.hd_pupu_overview)).getDrawable());
	}

	@Test
	public void listShowsTenDaysWithTheirValuesAndLoadsTenMoreAtTheEnd() throws Exception {
		rec(1, "weight", 70f);
		rec(3, "weight", 71f);
		rec(1, "bodyFat", 22.5f);
		rec(1, "takenWater", 2000);
		rec(1, "defecationTimes", 1);
		rec(1, "scorePlan", 1);
		rec(1, "scoreDiet", 1);
		food(1, "19:05:00", "Rice", 300);
		food(1, "12:30:45", "Apple", 80);
		OverviewActivity a = launch();
		ListView lv = (ListView) a.findViewById(R.id.ov_list);
		// Ten rows on first load: today and the nine days before it.
		assertEquals(10, lv.getAdapter().getCount());

		View today = row(lv, 0);
		Calendar cal = Calendar.getInstance();
		// Row 0 is today and uses its own ndb_ views, not the hd_ views of past days.
		assertEquals(new SimpleDateFormat("MM/dd").format(cal.getTime()), text(today, R.id.ndb_date));
		String[] week = a.getResources().getStringArray(R.array.week_day);
		assertEquals("(" + week[cal.get(Calendar.DAY_OF_WEEK) - 1] + ")", text(today, R.id.ndb_week));

		View day = row(lv, 1);
		assertEquals(new SimpleDateFormat("MM/dd").format(daysBack(1)), text(day, R.id.hd_date));
		assertEquals("70.0", text(day, R.id.hd_weight_value));
		assertEquals("kg", text(day, R.id.hd_weight_unit));
		// 70 against 71 on day 3, the nearest earlier weighed day: down 1.0, icon 1.
		assertEquals("1.0", text(day, R.id.hd_trend));
		assertEquals(R.drawable.overview_icon_1, trendIcon(day));
		assertEquals("2000", text(day, R.id.hd_drink_val));
		// 2000 cc shows two water icons.
		assertEquals(2, waterIcons(day));
		assertEquals("22.5", text(day, R.id.hd_fat_value));
		assertEquals("Once", text(day, R.id.hd_pupu_val));
		assertEquals(R.drawable.overview_icon_good, pupuIcon(day));
		// 300 + 80 kcal of the two foods.
		assertEquals("380", text(day, R.id.hd_total_cal));
		// scorePlan 40 + scoreDiet 20 = 60.
		assertEquals("60", text(day, R.id.hd_total_score));
		HorizontalListView foods = (HorizontalListView) day.findViewById(R.id.hd_foodlist);
		ListAdapter fa = foods.getAdapter();
		assertEquals(2, fa.getCount());
		View tile = fa.getView(0, null, foods);
		// Tiles run by time, so the 12:30 apple comes before the 19:05 rice.
		assertEquals("Apple", text(tile, R.id.sfl_text));
		assertEquals("80kcal", text(tile, R.id.sfl_cal));
		// Seconds are dropped from the shown time.
		assertEquals("12:30", text(tile, R.id.sfl_time));
		assertNotNull(((ImageView) tile.findViewById(R.id.sfl_image)).getDrawable());

		// pounds: the weight and its change both convert
		app.getSharedPreferences("data.pref", 0).edit().putBoolean("use_kg_unit", false).commit();
		// The row is built again so it reads the changed unit preference.
		day = row(lv, 1);
		// 70 kg is 154.3 lb, and the 1.0 kg change becomes 2.2 lb.
		assertEquals("154.3", text(day, R.id.hd_weight_value));
		assertEquals("lb", text(day, R.id.hd_weight_unit));
		assertEquals("2.2", text(day, R.id.hd_trend));

		// Reaching the last row loads ten more days, 20 in all.
		lv.setSelection(9);
		idle();
		assertEquals(20, lv.getAdapter().getCount());
		// DailyRecord.days holds the loaded days; index 19 is 19 days back.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(daysBack(19)), DailyRecord.days.get(19).dateText);
	}

	@Test
	public void rowsFollowTrendWaterDefecationAndScoreRules() throws Exception {
		rec(0, "weight", 72f);
		rec(0, "defecationTimes", 2);
		for (String s : new String[] { "scorePlan", "scoreWater", "scoreDiet", "scoreSleep" })
			rec(0, s, 1);
		rec(1, "weight", 70.1f);
		rec(1, "takenWater", 999);
		rec(1, "defecationTimes", 1);
		rec(1, "defecationType", 1);
		rec(1, "scorePlan", 1);
		rec(2, "weight", 70f);
		rec(2, "takenWater", 1000);
		rec(2, "scoreWater", 0);
		rec(2, "scoreSleep", 1);
		rec(3, "takenWater", 3000);
		rec(3, "defecationTimes", 3);
		rec(4, "weight", 71f);
		rec(4, "defecationTimes", 0);
		ListView lv = (ListView) launch().findViewById(R.id.ov_list);
		View[] rows = new View[5];
		for (int i = 0; i < 5; i++)
			rows[i] = row(lv, i);

		// trend against the nearest earlier weighed day: up, flat within 0.1, down, none
		assertEquals(R.drawable.overview_icon_2, trendIcon(rows[0]));
		// 72 against 70.1 the day before is up 1.9, icon 2.
		assertEquals("1.9", text(rows[0], R.id.hd_trend));
		// 70.1 against 70 differs by only 0.1, which counts as flat, icon 0.
		assertEquals(R.drawable.overview_icon_0, trendIcon(rows[1]));
		// Day 3 has no weight, so day 2 compares with 71 on day 4: down 1.0.
		assertEquals(R.drawable.overview_icon_1, trendIcon(rows[2]));
		assertEquals("1.0", text(rows[2], R.id.hd_trend));
		// Day 3 has no weight, so no trend at all.
		assertEquals("--", text(rows[3], R.id.hd_trend));
		assertEquals(0, trendIcon(rows[3]));
		// Day 4 has no earlier weighed day in the data.
		assertEquals("--", text(rows[4], R.id.hd_trend));
		assertEquals(0, trendIcon(rows[4]));

		// 1000 cc shows one water icon, 2000 two, 3000 only the third; also on a recycled row
		assertEquals(0, waterIcons(rows[1]));
		assertEquals(1, waterIcons(rows[2]));
		assertEquals(1, waterIcons(rows[3]));
		// 3000 shows the third icon alone.
		assertEquals(View.VISIBLE, rows[3].findViewById(R.id.hd_drink_overview_3).getVisibility());
		// Day 3's view reused for day 1 must have its third icon hidden again.
		assertEquals(0, waterIcons(lv.getAdapter().getView(1, row(lv, 3), lv)));

		// healthy only with 1 or 2 times and the normal kind
		assertEquals(R.drawable.overview_icon_good, pupuIcon(rows[0]));
		// Twice with no kind recorded counts as healthy.
		assertEquals("Twice", text(rows[0], R.id.hd_pupu_val));
		// Once, but defecationType 1 is not the normal kind.
		assertEquals(R.drawable.overview_icon_bad, pupuIcon(rows[1]));
		assertEquals(R.drawable.overview_icon_bad, pupuIcon(rows[2]));
		// No times recorded shows "--" and counts as unhealthy.
		assertEquals("--", text(rows[2], R.id.hd_pupu_val));
		// Three times is too many.
		assertEquals(R.drawable.overview_icon_bad, pupuIcon(rows[3]));
		// Zero times is unhealthy too.
		assertEquals(R.drawable.overview_icon_bad, pupuIcon(rows[4]));

		// score: plan 40, water, diet and sleep 20 each
		assertEquals("100", text(rows[0], R.id.hd_total_score));
		// Plan only: 40.
		assertEquals("40", text(rows[1], R.id.hd_total_score));
		// Water 0 and sleep 1: only sleep's 20 counts.
		assertEquals("20", text(rows[2], R.id.hd_total_score));
		assertEquals("0", text(rows[3], R.id.hd_total_score));
		// A day without food shows "--" for calories.
		assertEquals("--", text(rows[3], R.id.hd_total_cal));
	}

	static View shownRow(ListView lv, int pos) {
		// getChildAt counts from the first visible row, not from adapter position 0.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	@Test
	public void tappingDayOpensInputOnItAndFoodEditsShowOnReturn() throws Exception {
		food(2, "08:15:00", "Bread", 150);
		OverviewActivity a = launch();
		ListView lv = (ListView) a.findViewById(R.id.ov_list);
		lv.performItemClick(shownRow(lv, 2), 2, 2);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(InputActivity.class.getName(), in.getComponent().getClassName());
		// Position 2 is two days back; the input screen must take that same DailyRecord object,
		// not a copy.
		assertEquals(2, in.getIntExtra("daily_index", -1));
		InputActivity input = Robolectric.buildActivity(InputActivity.class, in).setup().get();
		assertSame(DailyRecord.days.get(2), input.dailyRecord);

		HorizontalListView foods = (HorizontalListView) shownRow(lv, 2).findViewById(R.id.hd_foodlist);
		// Tapping a food tile opens the food editor inside this activity.
		foods.performItemClick(foods.getChildAt(0), 0, 0);
		idle();
		View editor = a.findViewById(R.id.epd_preview_tv);
		assertNotNull(editor);
		((TextView) editor).setText("Toast");
		a.findViewById(R.id.epd_ok).performClick();
		idle();
		assertNull(a.findViewById(R.id.epd_preview_tv));
		// The row is fetched again after OK so the check sees the list as now shown.
		foods = (HorizontalListView) shownRow(lv, 2).findViewById(R.id.hd_foodlist);
		assertEquals("Toast", text(foods.getChildAt(0), R.id.sfl_text));
	}

	@Test
	public void recreatedOverKcalRulerOrDateDialogKeepsOneOverviewAndTheFoodEditor() throws Exception {
		food(1, "08:15:00", "Bread", 150);
		ActivityController<OverviewActivity> c = Robolectric.buildActivity(OverviewActivity.class).setup();
		idle();
		HorizontalListView foods = (HorizontalListView) shownRow((ListView) c.get().findViewById(R.id.ov_list), 1)
				.findViewById(R.id.hd_foodlist);
		foods.performItemClick(foods.getChildAt(0), 0, 0);
		idle();
		c.get().findViewById(R.id.epd_val).performClick();
		idle();
		assertNotNull(c.get().findViewById(R.id.id_ruler_scroll));

		// the ruler has lost its listener and closes; the editor finds its food again
		OverviewActivity a = c.recreate().get();
		idle();
		// The ruler did not survive recreation.
		assertNull(a.findViewById(R.id.id_ruler_scroll));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof EditRecordFragment);
		assertEquals("Bread", text(a.getWindow().getDecorView(), R.id.epd_preview_tv));
		// so does the date dialog
		a.findViewById(R.id.epd_modify_time).performClick();
		idle();
		a = c.recreate().get();
		idle();
		// The date dialog is gone after recreation as well.
		assertNull(a.findViewById(R.id.dtd_date));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof EditRecordFragment);
		((TextView) a.findViewById(R.id.epd_preview_tv)).setText("Toast");
		a.findViewById(R.id.epd_ok).performClick();
		idle();
		assertNull(a.findViewById(R.id.epd_preview_tv));
		foods = (HorizontalListView) shownRow((ListView) a.findViewById(R.id.ov_list), 1).findViewById(R.id.hd_foodlist);
		assertEquals("Toast", text(foods.getChildAt(0), R.id.sfl_text));
	}

	static MenuItemWrapper item(android.view.MenuItem native_) {
		// onMenuItemSelected takes the ActionBarSherlock item type, so the Robolectric items are
		// wrapped.
		return new MenuItemWrapper(native_);
	}

	@Test
	public void actionBarSwitchesToInputAndMoreAndHomeWorkTheMenu() {
		OverviewActivity a = launch();
		RoboMenu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("Daily", menu.findItem(R.id.input_menu_switch).getTitle().toString());

		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(menu.findItem(R.id.input_menu_moreover)));
		idle();
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("MenuFragment"));
		// The first home press only closes the menu fragment; the second finishes the activity.
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(new RoboMenuItem(android.R.id.home)));
		idle();
		assertNull(a.getSupportFragmentManager().findFragmentByTag("MenuFragment"));
		assertFalse(a.isFinishing());
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(new RoboMenuItem(android.R.id.home)));
		assertTrue(a.isFinishing());

		// A new activity because the first is finishing; the old menu is reused only for its item
		// ids.
		a = launch();
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(menu.findItem(R.id.input_menu_switch)));
		assertEquals(InputActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
