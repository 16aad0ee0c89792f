package com.evnovel.fit24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.evnovel.fit24.coach.CoachActivity;
import com.evnovel.fit24.drink.DrinkActivity;
import com.evnovel.fit24.ebook.EBookActivity;
import com.evnovel.fit24.input.InputActivity;
import com.evnovel.fit24.overview.OverviewActivity;
import com.evnovel.fit24.records.TobeThinDatabaseHelper;
import com.evnovel.fit24.store.SaleItem;
import com.evnovel.fit24.store.StoreActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The launcher: first-run profile, home screen, overlay menu and weight help. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("fit24.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("fit24.server");
		server.stop();
	}

	@Before
	public void freshDatabase() throws Exception {
		TestApp.fresh();
	}

	static SharedPreferences pref(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity launch() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	/** Fixes the catalog state so the background catalog refresh of MainActivity leaves it alone. */
	static void catalog(boolean has) {
		// The catelog key is spelled as the app spells it. Clearing store_need_update keeps the
		// launcher's refresh from replacing this state.
		SharedPreferences.Editor e = pref("store.pref").edit().putBoolean("store_need_update", false);
		(has ? e.putString("store_catelog_new", "sku1") : e.remove("store_catelog_new")).commit();
	}

	static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(MainActivity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static Cursor weights() {
		return TobeThinDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT _value, _date FROM Record WHERE _name='weight'", null);
	}

	static void select(MainActivity a, int id) {
		// The wrapper lets the options-menu handler see an item that carries only its id.
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new MenuItemWrapper(new RoboMenuItem(id)));
		idle();
	}

	static String started(MainActivity a) {
		// Takes the next started activity off the queue, so each call checks one start. It throws
		// if nothing was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunShowsProfileAndASavedProfileLeadsHome() throws Exception {
		MainActivity a = launch();
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("UserInfoFragment"));
		// Until a profile is saved there is no home view.
		assertNull(a.findViewById(R.id.main_target_kg));
		// The status service starts even on the first run.
		assertEquals(GetStatusService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());

		a.findViewById(R.id.f_male).performClick();
		type(a, R.id.f_age, "35");
		type(a, R.id.f_height, "170");
		type(a, R.id.f_weight, "70.4");
		type(a, R.id.f_target_weight, "68");
		a.findViewById(R.id.f_next).performClick();
		idle();

		SharedPreferences p = pref("per_info.pref");
		assertTrue(p.getBoolean("done", false));
		assertEquals("male", p.getString("gender", null));
		assertEquals(68f, pref("data.pref").getFloat("target_kg", -1), 0.001f);
		Cursor c = weights();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(70.4f, c.getFloat(0), 0.001f);
		// The first weight row is dated today.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), c.getString(1));
		c.close();
		// 70.4 − 68 = 2.4.
		assertEquals("2.4", text(a, R.id.main_target_kg));

		// the next start goes straight home; its target button reopens the form as saved
		MainActivity b = launch();
		assertNotNull(b.getSupportFragmentManager().findFragmentByTag("HomeFragment"));
		assertNull(b.findViewById(R.id.f_age));
		b.findViewById(R.id.main_target_setting).performClick();
		idle();
		assertEquals("35", text(b, R.id.f_age));
		assertEquals("68", text(b, R.id.f_target_weight));
		assertTrue(((RadioButton) b.findViewById(R.id.f_male)).isChecked());

		// meanwhile the launcher's background task has fetched the store catalog
		long end = System.currentTimeMillis() + 10000;
		// The catalog is fetched off the main looper, so idle() doesn't wait for it. This polls
		// for up to 10 s.
		while (!SaleItem.hasCatalog(a) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue(SaleItem.hasCatalog(a));
	}

	static void assertRefused(MainActivity a, String message) {
		a.findViewById(R.id.f_next).performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(message, shadowOf(d).getMessage().toString());
		// Dismissed so the next refusal shows as a new latest dialog.
		d.dismiss();
	}

	@Test
	public void profileNeedsGenderAndNumericAgeHeightWeight() {
		MainActivity a = launch();
		type(a, R.id.f_age, "35");
		type(a, R.id.f_height, "170");
		type(a, R.id.f_weight, "70");
		assertRefused(a, "Please fill in Gender.");
		a.findViewById(R.id.f_female).performClick();
		type(a, R.id.f_age, "");
		assertRefused(a, "Please fill in Age.");
		type(a, R.id.f_age, "abc");
		assertRefused(a, "Please fill in Age.");
		type(a, R.id.f_age, "35");
		// A comma is not accepted as a decimal mark.
		type(a, R.id.f_height, "1,7");
		assertRefused(a, "Please fill in Height (cm).");
		type(a, R.id.f_height, "170");
		type(a, R.id.f_weight, "");
		assertRefused(a, "Please fill in Weight (kg).");

		// A refused form leaves the prefs and the Record table untouched.
		assertFalse(pref("per_info.pref").contains("done"));
		assertFalse(pref("per_info.pref").contains("gender"));
		assertFalse(pref("data.pref").contains("target_kg"));
		Cursor c = weights();
		assertEquals(0, c.getCount());
		c.close();
		assertNull(a.findViewById(R.id.main_target_kg));
	}

	static void assertHome(int mode, String label, String value) {
		// main_show 0, 1 and 2 pick the difference, the current weight and the target.
		pref("per_info.pref").edit().putInt("main_show", mode).commit();
		MainActivity a = launch();
		assertEquals(label, text(a, R.id.main_target_text));
		assertEquals(value, text(a, R.id.main_target_kg));
	}

	@Test
	public void homeShowsDifferenceCurrentOrTargetWeight() {
		pref("per_info.pref").edit().putBoolean("done", true).commit();
		// Without a target or a weight, every mode shows "--".
		assertHome(0, "Still to lose", "--");
		assertHome(1, "Current weight", "--");
		assertHome(2, "Target weight", "--");

		pref("data.pref").edit().putFloat("target_kg", 68f).commit();
		ContentValues v = new ContentValues();
		v.put("_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		v.put("_type", 1);
		v.put("_name", "weight");
		v.put("_value", 70.4f);
		TobeThinDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.insert("Record", null, v);
		assertHome(0, "Still to lose", "2.4");
		assertHome(1, "Current weight", "70.4");
		// Shown with one decimal, so 68f reads "68.0".
		assertHome(2, "Target weight", "68.0");

		// at or below the target the difference stays 0
		pref("data.pref").edit().putFloat("target_kg", 75f).commit();
		// 70.4 is under 75, and the difference stops at 0.0 rather than going negative.
		assertHome(0, "Still to lose", "0.0");
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		pref("per_info.pref").edit().putBoolean("done", true).commit();
		catalog(false);
		// The store button is hidden while there is no catalog.
		assertEquals(View.INVISIBLE, launch().findViewById(R.id.main_store_btn).getVisibility());

		catalog(true);
		MainActivity a = launch();
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_store_btn).getVisibility());
		int[] ids = {R.id.main_welcome_btn1, R.id.main_welcome_btn2, R.id.main_welcome_btn3,
				R.id.main_welcome_btn4, R.id.main_store_btn};
		Class[] screens = {InputActivity.class, CoachActivity.class, DrinkActivity.class,
				EBookActivity.class, StoreActivity.class};
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), started(a));
		}

		// the fan page opens in the browser unless the Facebook app is there
		a.findViewById(R.id.fb_icon).performClick();
		assertEquals("https", shadowOf(a).getNextStartedActivity().getData().getScheme());
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "fb.app";
		app.activityInfo.name = "fb.app.Profile";
		// Once something resolves this intent, the fan page opens in the app instead of the
		// browser.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000")), app);
		a.findViewById(R.id.fb_icon).performClick();
		assertEquals("fb", shadowOf(a).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void moreOpensOneMenuHomeClosesItFirstEntriesLeave() {
		pref("per_info.pref").edit().putBoolean("done", true).commit();
		catalog(false);
		MainActivity a = launch();
		RoboMenu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertNotNull(menu.findItem(R.id.menu_more));

		FragmentManager fm = a.getSupportFragmentManager();
		select(a, R.id.menu_more);
		// A second "more" doesn't add another menu: the back stack stays at one entry.
		select(a, R.id.menu_more);
		assertNotNull(fm.findFragmentByTag("MenuFragment"));
		assertEquals(1, fm.getBackStackEntryCount());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.menu_btn6).getVisibility());

		// Home first pops the menu. Only a second home finishes the activity.
		select(a, android.R.id.home);
		assertNull(fm.findFragmentByTag("MenuFragment"));
		assertFalse(a.isFinishing());
		select(a, android.R.id.home);
		assertTrue(a.isFinishing());

		catalog(true);
		int[] ids = {R.id.menu_btn1, R.id.menu_btn2, R.id.menu_btn3, R.id.menu_btn4, R.id.menu_btn5, R.id.menu_btn6};
		Class[] screens = {InputActivity.class, OverviewActivity.class, CoachActivity.class,
				DrinkActivity.class, EBookActivity.class, StoreActivity.class};
		for (int i = 0; i < ids.length; i++) {
			// A fresh activity each time, because every menu entry finishes the one it was opened
			// from.
			MainActivity b = launch();
			select(b, R.id.menu_more);
			assertEquals(View.VISIBLE, b.findViewById(R.id.menu_btn6).getVisibility());
			b.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), started(b));
			assertTrue(b.isFinishing());
		}
	}

	@Test
	public void weightHelpLeadsToTheScaleInTheStore() {
		catalog(false);
		assertEquals(View.INVISIBLE, launch().findViewById(R.id.f_weight_htlp).getVisibility());

		catalog(true);
		MainActivity a = launch();
		View help = a.findViewById(R.id.f_weight_htlp);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		// The negative button only closes the dialog.
		assertNull(shadowOf(a).getNextStartedActivity());

		help.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), i.getComponent().getClassName());
		// The store opens at the item named by init.
		assertEquals("dretec_bs_157", i.getStringExtra("init"));
	}
}
