package com.evnovel.fit24.ebook;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.evnovel.fit24.MenuFragmentHelper;
import com.evnovel.fit24.R;

/**
 * The e-book screen: starts on the chapter menu (EBookMenuFragment); the fragments it opens set
 * the menu to inflate, the search listener and the back handler.
 */
public class EBookActivity extends SherlockFragmentActivity {
	/**
	 * Menu inflated by onCreateOptionsMenu; the calories table switches it to the search menu.
	 */
	int menuResId = R.menu.input_menu;
	SearchView.OnQueryTextListener queryTextListener;
	/**
	 * Asked first on Back; null or a false answer lets the back press through.
	 */
	BackHandler backHandler;

	@Override
	public void onBackPressed() {
		if (backHandler != null && backHandler.handleBack())
			return;
		// The handler let the press through, so its screen is left.
		backHandler = null;
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// On recreation the fragment manager restores the menu fragment, so adding it again would
		// stack a second copy.
		if (findViewById(R.id.fragment_container) != null && savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			EBookMenuFragment menuFragment = new EBookMenuFragment();
			// Tagged so the menu fragment can be found later by that tag.
			ft.add(R.id.fragment_container, menuFragment, menuFragment.getFragmentTag());
			ft.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A new menuResId shows only when the options menu is created again.
		getSupportMenuInflater().inflate(menuResId, menu);
		switch (menuResId) {
		case R.menu.search:
			MenuItem searchItem = menu.findItem(R.id.menu_search);
			SearchView searchView = (SearchView) searchItem.getActionView();
			// Without a listener the search view is still inflated, but typed queries go nowhere
			// from here.
			if (queryTextListener != null)
				searchView.setOnQueryTextListener(queryTextListener);
			break;
		case R.menu.input_menu:
			// The e-book has no day/overview switch; only "more" stays.
			MenuItem item = menu.findItem(R.id.input_menu_switch);
			if (item != null)
				item.setVisible(false);
			break;
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The activity finishes only when dismissMenuFragment returns true.
			if (MenuFragmentHelper.dismissMenuFragment(this))
				finish();
			break;
		case R.id.input_menu_moreover:
			MenuFragmentHelper.showMenuFragment(this);
			break;
		}
		// Every item is reported as handled, unknown ones included.
		return true;
	}
}
