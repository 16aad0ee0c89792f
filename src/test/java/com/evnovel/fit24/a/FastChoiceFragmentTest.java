package com.evnovel.fit24.a;

import static com.evnovel.fit24.FoodTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.evnovel.fit24.PhotoPreviewFragment;
import com.evnovel.fit24.R;
import com.evnovel.fit24.input.InputActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** The food catalog from the entry editor's list button: categories, foods, search, Back. */
@RunWith(RobolectricTestRunner.class)
public class FastChoiceFragmentTest {
	InputActivity a;
	View root;
	ListView list;

	@Before
	public void setUp() throws Exception {
		reset();
		a = launch();
		root = root(a);
		tapCell(a, 0);
		click(root, R.id.ppd_listfood);
		list = (ListView) root.findViewById(R.id.adfc_list);
	}

	/**
	 * Idles before the tap so posted list updates have run and getChildAt finds the row, and after
	 * it so the tap's result is on screen.
	 */
	void tapRow(int pos) {
		idle();
		list.performItemClick(list.getChildAt(pos), pos, pos);
		idle();
	}

	@Test
	public void aTappedCategoryListsItsFoodsAndAFoodFillsTheEditor() {
		assertTrue(top(a) instanceof FastChoiceFragment);
		// There are four category rows; row 2 is Fruit, whose foods these tests use.
		assertEquals(4, list.getChildCount());
		assertEquals("Fruit", text(list.getChildAt(2), R.id.adfcet_title));
		assertEquals("Fresh fruit", text(list.getChildAt(2), R.id.adfcet_desc));
		tapRow(2);
		// Fruit lists two foods; row 1 is Banana at 90kcal.
		assertEquals(2, list.getChildCount());
		View banana = list.getChildAt(1);
		assertEquals("Banana", text(banana, R.id.adfced_title));
		assertEquals("90kcal", text(banana, R.id.adfced_desc));
		assertTrue(((ImageView) banana.findViewById(R.id.adfced_food_icon)).getDrawable() instanceof BitmapDrawable);

		tapRow(1);
		assertTrue(top(a) instanceof PhotoPreviewFragment);
		assertEquals("Banana", text(root, R.id.ppd_foodname));
		assertEquals("90kcal", text(root, R.id.ppd_val));
		assertEquals(View.VISIBLE, root.findViewById(R.id.has_food_hasfood_rl).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.ppd_food_icon).getVisibility());
		assertTrue(((ImageView) root.findViewById(R.id.ppd_food_icon)).getDrawable() instanceof BitmapDrawable);
		// Choosing a food also swaps the action bar from the search menu back to the editor's
		// menu.
		assertEquals(R.menu.input_menu, a.menuResId);
	}

	@Test
	public void aClearedSearchListsTheCategoriesAgain() {
		RoboMenu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The menu item's action view is a wrapper, and the SearchView is its first child.
		SearchView search = (SearchView) ((ViewGroup) menu.findItem(R.id.menu_search).getActionView()).getChildAt(0);
		search.setQuery("an", false);
		// Clearing the query must bring the categories back, not leave an empty food list; tapping
		// row 2 afterwards shows the rows are categories again.
		search.setQuery("", false);
		idle();
		assertEquals(4, list.getAdapter().getCount());
		tapRow(2);
		assertEquals("Banana", text(list.getChildAt(1), R.id.adfced_title));
	}

	@Test
	public void aRecreatedCatalogStillFillsTheEditor() throws Exception {
		reset();
		// Built through a controller rather than launch(), so the activity can be recreated while
		// the catalog is open.
		ActivityController<InputActivity> c = Robolectric.buildActivity(InputActivity.class).setup();
		idle();
		tapCell(c.get(), 0);
		click(root(c.get()), R.id.ppd_listfood);
		a = c.recreate().get();
		idle();
		// The recreated activity has new views, so the list is looked up again.
		list = (ListView) root(a).findViewById(R.id.adfc_list);
		tapRow(2);
		tapRow(1);
		assertEquals("Banana", text(root(a), R.id.ppd_foodname));
	}

	@Test
	public void searchFiltersByNameAndBackReturnsToCategoriesThenCloses() {
		// foods of a category: Back shows the categories again
		tapRow(0);
		assertEquals(2, list.getAdapter().getCount());
		a.onBackPressed();
		idle();
		assertEquals(4, list.getAdapter().getCount());

		// the action bar's search box lists foods of any category whose name holds the text
		assertEquals(R.menu.search, a.menuResId);
		RoboMenu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		View wrapper = menu.findItem(R.id.menu_search).getActionView();
		((SearchView) ((ViewGroup) wrapper).getChildAt(0)).setQuery("an", false);
		idle();
		// "an" matches Croissant and Banana across categories, in that order.
		assertEquals(2, list.getChildCount());
		assertEquals("Croissant", text(list.getChildAt(0), R.id.adfced_title));
		assertEquals("Banana", text(list.getChildAt(1), R.id.adfced_title));
		a.onBackPressed();
		idle();
		assertEquals(4, list.getAdapter().getCount());

		// from the categories Back closes the catalog and restores the menu
		a.onBackPressed();
		idle();
		assertTrue(top(a) instanceof PhotoPreviewFragment);
		assertNotNull(root.findViewById(R.id.ppd_foodname));
		assertEquals(R.menu.input_menu, a.menuResId);
	}
}
