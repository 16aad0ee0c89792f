package com.evnovel.fit24.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.evnovel.fit24.MenuFragment;
import com.evnovel.fit24.R;
import com.evnovel.fit24.food.FoodItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The e-book screen: chapter pages with dots, the calories table with its search and Back, the
 * about page, and the chapter page filter.
 */
@RunWith(RobolectricTestRunner.class)
public class EBookActivityTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static EBookActivity open(int buttonId) {
		EBookActivity act = Robolectric.buildActivity(EBookActivity.class).setup().get();
		act.findViewById(buttonId).performClick();
		idle();
		return act;
	}

	/** The options menu as the action bar builds it from menuResId. */
	private static RoboMenu menu(EBookActivity act) {
		RoboMenu menu = new RoboMenu(act);
		act.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	/**
	 * Returns the index of the single dot drawn with ebook_dots_dark, or -1 when there is none. A
	 * second dark dot fails the test.
	 */
	private static int darkDot(LinearLayout dots) {
		int dark = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			ImageView dot = (ImageView) dots.getChildAt(i);
			if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.ebook_dots_dark) {
				assertEquals("one dark dot", -1, dark);
				dark = i;
			}
		}
		return dark;
	}

	@Test
	public void chapterOneShowsItsPagesWithDotsFollowingThePage() {
		EBookActivity act = open(R.id.eb_btn1);
		ViewPager pager = (ViewPager) act.findViewById(R.id.html_pager_viewpager);
		LinearLayout dots = (LinearLayout) act.findViewById(R.id.html_indicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(0, darkDot(dots));

		pager.setCurrentItem(2);
		idle();
		assertEquals(2, darkDot(dots));
		List<String> urls = new ArrayList<String>();
		// The pager keeps only some pages as children, so the URLs are gathered from all of them
		// rather than read at one index.
		for (int i = 0; i < pager.getChildCount(); i++)
			urls.add(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl());
		assertTrue(urls.toString(), urls.contains("file:///android_asset/html/A3_snacks.html"));
	}

	@Test
	public void recreatedChapterKeepsItsPagesOverOneMenu() {
		ActivityController<EBookActivity> c = Robolectric.buildActivity(EBookActivity.class).setup();
		c.get().findViewById(R.id.eb_btn1).performClick();
		idle();
		EBookActivity act = c.recreate().get();
		idle();
		// After recreation the pager fragment is back with its three pages and three dots.
		assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HtmlPagerFragment);
		assertEquals(3, ((ViewPager) act.findViewById(R.id.html_pager_viewpager)).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) act.findViewById(R.id.html_indicator)).getChildCount());
	}

	@Test
	public void caloriesTableListsCategoriesFoodsAndSearchThenBackLeavesIt() {
		EBookActivity act = open(R.id.eb_btn6);
		assertEquals(R.menu.search, act.menuResId);
		ListView list = (ListView) act.findViewById(R.id.ec_list);
		assertEquals(4, list.getAdapter().getCount());
		// Each category row is a map with category and group keys; row 1 is Staples, in the Bread
		// group.
		assertEquals("Staples", ((Map) list.getAdapter().getItem(1)).get("category"));
		assertEquals("Bread", ((Map) list.getAdapter().getItem(1)).get("group"));

		// A category tap lists its foods, each row with name, kcal and icon.
		list.performItemClick(null, 1, 1);
		assertEquals(2, list.getAdapter().getCount());
		// getView is called on the adapter directly, so the row is checked without laying out the
		// list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Croissant", ((TextView) row.findViewById(R.id.adfced_title)).getText().toString());
		assertEquals("230kcal", ((TextView) row.findViewById(R.id.adfced_desc)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.adfced_food_icon)).getDrawable());

		// The action bar's search box lists foods of any category whose name holds the text.
		// The native item holds ABS's SearchView inside a collapsible wrapper.
		View wrapper = menu(act).findItem(R.id.menu_search).getActionView();
		SearchView search = (SearchView) ((ViewGroup) wrapper).getChildAt(0);
		search.setQuery("an", false);
		// The search filters at once, with no idling of the looper needed.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Croissant", ((FoodItem) list.getAdapter().getItem(0)).key);
		assertEquals("Banana", ((FoodItem) list.getAdapter().getItem(1)).key);

		// Back from the search results returns to the categories, not out of the table.
		act.onBackPressed();
		idle();
		assertEquals(4, list.getAdapter().getCount());
		assertNotNull(act.findViewById(R.id.ec_list));

		act.onBackPressed();
		idle();
		assertNull(act.findViewById(R.id.ec_list));
		assertNotNull(act.findViewById(R.id.eb_btn6));
		assertFalse(act.isFinishing());
		// Leaving the table restores the input menu: the search item is gone and the moreover item
		// is back.
		assertEquals(R.menu.input_menu, act.menuResId);
		RoboMenu restored = menu(act);
		assertNull(restored.findItem(R.id.menu_search));
		assertNotNull(restored.findItem(R.id.input_menu_moreover));
	}

	@Test
	public void aboutShowsNameAndVersionAndMoreAndHomeWork() {
		EBookActivity act = open(R.id.eb_btn7);
		TextView title = (TextView) act.findViewById(R.id.aboutus_title);
		assertEquals(act.getString(R.string.app_name) + " 1.0", title.getText().toString());

		// moreover opens the MenuFragment; the first home closes it and the second finishes the
		// activity.
		act.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new AbsItem(R.id.input_menu_moreover));
		idle();
		assertNotNull(act.getSupportFragmentManager().findFragmentByTag(MenuFragment.class.getSimpleName()));
		act.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new AbsItem(android.R.id.home));
		idle();
		assertNull(act.getSupportFragmentManager().findFragmentByTag(MenuFragment.class.getSimpleName()));
		assertFalse(act.isFinishing());
		act.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new AbsItem(android.R.id.home));
		assertTrue(act.isFinishing());
	}

	@Test
	public void pageFilterKeepsPrefixSkipsIndexAndSorts() {
		EBookActivity act = Robolectric.buildActivity(EBookActivity.class).setup().get();
		// A page is kept only if its name starts with the prefix, and the pages come in name
		// order; an unknown prefix gives an empty list.
		assertEquals(Arrays.asList("A1_plate.html", "A2_meals.html", "A3_snacks.html"),
				new HtmlPagerFragment(act, "A").pageFiles);
		assertEquals(Arrays.asList("B1_balance.html", "B2_labels.html"), new HtmlPagerFragment(act, "B").pageFiles);
		assertTrue(new HtmlPagerFragment(act, "Z").pageFiles.isEmpty());

		// Every page with an empty prefix: all but index.html, in name order.
		List<String> all = new HtmlPagerFragment(act, "").pageFiles;
		// Eight pages besides index.html.
		assertEquals(8, all.size());
		assertFalse(all.contains("index.html"));
		List<String> sorted = new ArrayList<String>(all);
		Collections.sort(sorted);
		assertEquals(sorted, all);
	}

	@Test
	public void caloriesBackGoesFromFoodsToCategoriesThenLeavesTableThenScreen() {
		EBookActivity act = open(R.id.eb_btn6);
		ListView list = (ListView) act.findViewById(R.id.ec_list);
		list.performItemClick(null, 2, 2);
		assertEquals("Apple", ((FoodItem) list.getAdapter().getItem(0)).key);
		// Tapping a food row does nothing.
		list.performItemClick(null, 0, 0);
		assertEquals(2, list.getAdapter().getCount());

		act.onBackPressed();
		idle();
		assertEquals(4, list.getAdapter().getCount());
		// The calories handler stays set while the table is open and is cleared when the table
		// closes; only after that does Back finish the screen.
		assertTrue(act.backHandler instanceof CaloriesBackHandler);

		act.onBackPressed();
		idle();
		assertNull(act.findViewById(R.id.ec_list));
		assertNull(act.backHandler);
		assertFalse(act.isFinishing());

		act.onBackPressed();
		idle();
		assertTrue(act.isFinishing());
	}

	/** A Sherlock menu item carrying just an id, as the action bar hands it over. */
	private static class AbsItem extends com.actionbarsherlock.internal.view.menu.ActionMenuItem {
		AbsItem(int id) {
			// The context is null and the title empty; only the id is set.
			super(null, 0, id, 0, 0, "");
		}
	}
}
