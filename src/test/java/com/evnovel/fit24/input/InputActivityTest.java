package com.evnovel.fit24.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.evnovel.fit24.TestApp;
import com.evnovel.fit24.HorizontalListView;
import com.evnovel.fit24.R;
import com.evnovel.fit24.overview.OverviewActivity;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.RecordEntry;
import com.evnovel.fit24.records.DataTransRecevier;
import com.evnovel.fit24.records.FoodRecord;
import com.evnovel.fit24.records.TobeThinDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.StubServer;

/** The daily input screen: day view, weight entry with the ruler, action bar. */
@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {
	static StubServer server;
	Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes any free port. The URL goes into the system property before any screen is
		// built.
		server = StubServer.start(0);
		System.setProperty("fit24.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh app, so stored records and prefs do not carry over between tests.
		app = TestApp.fresh();
	}

	static String day(int back) {
		// Days are counted back in whole 86400000 ms steps and formatted in the default time zone,
		// like the stored _date.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - back * 86400000L));
	}

	void weight(int back, float kg) {
		RecordEntry r = new RecordEntry();
		// Record fields are set by hand and saved through RecordEntry.save.
		r.id = -1;
		r.date = day(back);
		r.type = RecordEntry.TYPE_NUMBER;
		r.name = "weight";
		r.value = kg;
		r.save(app);
	}

	void food(long id, String name, float kcal) {
		FoodRecord f = new FoodRecord();
		f.id = id;
		// A fixed 08:30:00 time today, which the food row shows as "08:30".
		f.dateTimeText = day(0) + " 08:30:00";
		f.name = name;
		f.filename = "foodicons_apple";
		f.calories = kcal;
		f.save(app);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void touch(View v, int action, float x, long at) {
		// y is fixed at 20 and metaState is 0. Only x varies between events.
		MotionEvent e = MotionEvent.obtain(at, at, action, x, 20, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger put down at x, moved slowly by dx and lifted; dx 0 is a tap. */
	static void drag(View v, float x, float dx) {
		// Two moves spread over 1200 ms make the drag slow, and the halfway point gives the view
		// an intermediate move.
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, x, t);
		if (dx != 0) {
			touch(v, MotionEvent.ACTION_MOVE, x + dx / 2, t + 300);
			touch(v, MotionEvent.ACTION_MOVE, x + dx, t + 600);
			touch(v, MotionEvent.ACTION_UP, x + dx, t + 1200);
		} else {
			touch(v, MotionEvent.ACTION_UP, x, t + 50);
		}
		idle();
	}

	ActivityController<InputActivity> launch() {
		// setup() runs create, start, resume and makes the window visible. idle() then runs what
		// was posted on the main looper.
		ActivityController<InputActivity> c = Robolectric.buildActivity(InputActivity.class).setup();
		idle();
		return c;
	}

	@Test
	public void dayViewShowsFoodsCaloriesWeightAndMovesBetweenDays() {
		food(1, "Apple", 120);
		food(2, "Toast", 180);
		weight(1, 70.3f);
		InputActivity a = launch().get();
		View root = a.findViewById(R.id.fragment_container);
		// DAY_OF_WEEK counts from 1, so 1 is taken off to index week_day from 0.
		String weekday = app.getResources().getStringArray(R.array.week_day)[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
		String today = text(root, R.id.dv_date);
		assertTrue(today, today.startsWith("Today ") && today.endsWith(weekday));
		// 120 + 180 kcal from the two foods of today.
		assertEquals("300", text(root, R.id.dv_cal));
		// The only weight is yesterday's, so today shows "--".
		assertEquals("--", text(root, R.id.dv_weight));
		HorizontalListView foods = (HorizontalListView) root.findViewById(R.id.dv_foodlist);
		// Two foods plus a trailing cell without food_tv.
		assertEquals(3, foods.getChildCount());
		assertEquals("Apple", text(foods.getChildAt(0), R.id.food_tv));
		assertEquals("08:30", text(foods.getChildAt(0), R.id.fl_time));
		// Rows sit edge to edge with no gap.
		assertEquals(foods.getChildAt(0).getRight(), foods.getChildAt(1).getLeft());
		assertNull(foods.getChildAt(2).findViewById(R.id.food_tv));

		// right does nothing on today; left goes to yesterday with its own totals
		root.findViewById(R.id.dv_right_btn).performClick();
		assertEquals(today, text(root, R.id.dv_date));
		root.findViewById(R.id.dv_left_btn).performClick();
		idle();
		assertFalse(text(root, R.id.dv_date).contains("Today"));
		// substring(5) turns "yyyy-MM-dd" into "MM-dd", shown as "MM/dd".
		assertTrue(text(root, R.id.dv_date).contains(day(1).substring(5).replace('-', '/')));
		assertEquals("--", text(root, R.id.dv_cal));
		assertEquals("70.3", text(root, R.id.dv_weight));
		// Yesterday has no foods, so only the trailing cell is left.
		assertEquals(1, foods.getChildCount());
		root.findViewById(R.id.dv_right_btn).performClick();
		idle();
		assertEquals(today, text(root, R.id.dv_date));
		assertEquals(3, foods.getChildCount());

		// a tap on a food row opens its editor
		drag(foods, foods.getChildAt(1).getLeft() + 10, 0);
		assertEquals("Toast", text(root, R.id.epd_preview_tv));
	}

	@Test
	public void aFoodRowWithoutANameReusedForANamedFoodShowsTheName() {
		food(1, null, 100);
		food(2, "Toast", 180);
		FoodAdapter foods = ((DailyFragment) launch().get().getSupportFragmentManager().findFragmentByTag("DailyFragment")).foodAdapter;
		// The order of the two foods is not assumed. blank is the index of the nameless one.
		int blank = "Toast".equals(((FoodRecord) foods.getItem(0)).name) ? 1 : 0;
		// The nameless row's view is passed back as convertView for the named row.
		View row = foods.getView(1 - blank, foods.getView(blank, null, null), null);
		assertEquals("Toast", text(row, R.id.food_tv));
		// A reused row must show the name again, not keep it hidden.
		assertEquals(View.VISIBLE, row.findViewById(R.id.food_tv).getVisibility());
	}

	@Test
	public void rightFromTheNewestStoredDayWhenItIsNotTodayGoesToTheNextDay() {
		View root = launch().get().findViewById(R.id.fragment_container);
		root.findViewById(R.id.dv_left_btn).performClick();
		// as after midnight: the newest stored day is the one shown, and not today
		DailyRecord.days.remove(0);
		root.findViewById(R.id.dv_right_btn).performClick();
		idle();
		assertTrue(text(root, R.id.dv_date).startsWith("Today "));
	}

	@Test
	public void aRecreatedScreenKeepsOneDayViewShowingItsDay() {
		weight(0, 70.3f);
		InputActivity a = launch().recreate().get();
		idle();
		ViewGroup root = (ViewGroup) a.findViewById(R.id.fragment_container);
		// One child in the container means recreation did not stack a second day view.
		assertEquals(1, root.getChildCount());
		assertTrue(text(root, R.id.dv_date).startsWith("Today "));
		assertEquals("70.3", text(root, R.id.dv_weight));
		// one made without a day shows the screen's day
		a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DailyFragment(null)).commit();
		idle();
		assertEquals("70.3", text(root, R.id.dv_weight));
	}

	@Test
	public void weightFromTheRulerIsShownStoredAndBroadcast() {
		weight(3, 72.5f);
		ActivityController<InputActivity> c = launch();
		InputActivity a = c.get();
		View root = a.findViewById(R.id.fragment_container);
		root.findViewById(R.id.dv_weight_edit).performClick();
		idle();
		// starts at the last weight; dragging one cell to the left adds ten steps of 0.1 kg
		assertEquals("72.5", text(root, R.id.id_val));
		View ruler = root.findViewById(R.id.id_ruler_scroll);
		// A -120 px drag is one cell, ten steps of 0.1 kg: 72.5 to 73.5.
		drag(ruler, 250, -120);
		assertEquals("73.5", text(root, R.id.id_val));
		// back closes without change
		root.findViewById(R.id.id_back).performClick();
		idle();
		assertNull(root.findViewById(R.id.id_ruler_scroll));
		// Back discarded the edit, and only a weight from three days ago exists.
		assertEquals("--", text(root, R.id.dv_weight));

		// the switch converts to lb; OK shows the value in lb and remembers the unit
		root.findViewById(R.id.dv_weight_edit).performClick();
		idle();
		drag(root.findViewById(R.id.id_ruler_scroll), 250, -120);
		root.findViewById(R.id.id_switch_btn).performClick();
		idle();
		assertEquals("lb", text(root, R.id.id_unit));
		// 73.5 kg * 2.2046225 = 162.04 lb, shown as 162.0.
		assertEquals("162.0", text(root, R.id.id_val));
		root.findViewById(R.id.id_ok).performClick();
		idle();
		assertNull(root.findViewById(R.id.id_ruler_scroll));
		assertEquals("162.0", text(root, R.id.dv_weight));
		assertEquals("lb", text(root, R.id.dv_unit));
		assertFalse(a.getSharedPreferences("data.pref", 0).getBoolean("use_kg_unit", true));

		// leaving the screen stores the weight in kg and broadcasts the change
		c.pause();
		Cursor cur = TobeThinDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
				"SELECT _value FROM Record WHERE _name = 'weight' AND _date = ?", new String[] { day(0) });
		assertTrue(cur.moveToFirst());
		// 162.0 lb / 2.2046225 = 73.48 kg is what is stored.
		assertEquals(162.0f / 2.2046225f, cur.getFloat(0), 0.001f);
		cur.close();
		boolean sent = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			sent |= DataTransRecevier.ACTION_DATA_CHANGED.equals(i.getAction());
		}
		assertTrue(sent);

		// the day view follows the broadcast
		c.resume();
		a.getSharedPreferences("data.pref", 0).edit().putBoolean("use_kg_unit", true).commit();
		a.sendBroadcast(new Intent(DataTransRecevier.ACTION_DATA_CHANGED));
		idle();
		// After the unit is set back to kg, the broadcast redraws the stored 73.48 kg as 73.5.
		assertEquals("73.5", text(root, R.id.dv_weight));
		assertEquals("kg", text(root, R.id.dv_unit));
	}

	static MenuItemWrapper item(android.view.MenuItem native_) {
		// onMenuItemSelected takes the ActionBarSherlock type, so the framework item is wrapped.
		return new MenuItemWrapper(native_);
	}

	@Test
	public void actionBarSwitchesToOverviewAndHomeClosesMenuFirst() {
		InputActivity a = launch().get();
		RoboMenu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("Overview", menu.findItem(R.id.input_menu_switch).getTitle().toString());
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(menu.findItem(R.id.input_menu_moreover)));
		idle();
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("MenuFragment"));
		// While the menu fragment is open, home only closes it.
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(new RoboMenuItem(android.R.id.home)));
		idle();
		assertNull(a.getSupportFragmentManager().findFragmentByTag("MenuFragment"));
		assertFalse(a.isFinishing());
		// A second home with no menu open finishes the screen.
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(new RoboMenuItem(android.R.id.home)));
		assertTrue(a.isFinishing());

		a = launch().get();
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(new RoboMenuItem(R.id.input_menu_switch)));
		assertEquals(OverviewActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
