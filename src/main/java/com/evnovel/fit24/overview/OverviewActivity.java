/*
 * Hosts the OverviewFragment in fragment_container and handles the action bar. One item switches
 * to InputActivity, another shows the menu fragment, and Home either dismisses that menu or
 * finishes. On resume it refreshes the list adapter so edits made elsewhere appear. Analytics
 * tracking runs between onStart and onStop.
 */
package com.evnovel.fit24.overview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.evnovel.fit24.MenuFragmentHelper;
import com.evnovel.fit24.R;
import com.evnovel.fit24.input.InputActivity;

public class OverviewActivity extends SherlockFragmentActivity {

	final String tag = "MainActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Check whether the activity is using the layout version with
		// the fragment_container FrameLayout. If so, we must add the
		// first fragment, unless a recreated activity has restored it
		if (findViewById(R.id.fragment_container) != null && savedInstanceState == null) {
			OverviewFragment fragment = new OverviewFragment();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// onResume looks the fragment up by OverviewFragment.class.getSimpleName(), so it is
			// found only if getFragmentTag returns that same string.
			ft.add(R.id.fragment_container, fragment,
					fragment.getFragmentTag());
			ft.commit();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.input_menu, menu);
		MenuItem item = menu.findItem(R.id.input_menu_switch);
		if (item != null) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			item.setTitle(getString(R.string.daily_title));
		}

		return true;

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.input_menu_switch:
			Intent in = new Intent(this, InputActivity.class);
			startActivity(in);
			// Finishing here means Back from InputActivity will not return to this screen.
			finish();
			break;
		case R.id.input_menu_moreover:
			MenuFragmentHelper.showMenuFragment(this);
			break;

		case android.R.id.home:
			// The activity finishes only when dismissMenuFragment returns true.
			if (MenuFragmentHelper.dismissMenuFragment(this)) {
				finish();
			}
			break;

		}

		// Every item is reported as handled, including IDs the switch does not match.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				OverviewFragment.class.getSimpleName());
		// The instanceof check protects the cast in case another type of fragment holds that tag.
		if (fragment != null && fragment instanceof OverviewFragment) {
			OverviewFragment overview = (OverviewFragment) fragment;

			if (overview.adapter != null) {
				// The adapter reads the static day list directly, so this redraws rows with any
				// changed records.
				overview.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Calls to EasyTracker.getInstance() are paired between onStart and onStop, so each
		// activityStart(this) gets a matching activityStop(this).
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance().activityStop(this);
	}

}
