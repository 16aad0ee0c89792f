package com.evnovel.fit24;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Launcher: shows the profile form until it has been completed ("done" in per_info.pref), then the
 * home screen; refreshes the catalog and GCM registration in the background and starts the
 * status service.
 */
public class MainActivity extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Up is handled in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On recreation the fragment manager restores the shown fragment itself.
		if (savedInstanceState == null) {
			SharedPreferences pref = getSharedPreferences("per_info.pref", Context.MODE_PRIVATE);
			BaseFragment fragment;
			// Only the key's presence counts; its value is never read.
			if (pref.contains("done")) {
				fragment = new HomeFragment();
			} else {
				fragment = new UserInfoFragment();
			}
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, fragment, fragment.getFragmentTag());
			transaction.commit();
		}

		// Network work stays off the main thread. It runs on every onCreate, including recreation.
		new Thread(new StartupRefreshTask(this)).start();
		// Calling startService on a running service does not create it again, so the poller thread
		// is not started twice.
		startService(new Intent(this, GetStatusService.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (MenuFragmentHelper.dismissMenuFragment(this)) {
				finish();
			}
		} else {
			MenuFragmentHelper.showMenuFragment(this);
		}
		// Every item is reported as handled.
		return true;
	}
}
