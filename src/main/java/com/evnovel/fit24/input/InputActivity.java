/*
 * Hosts the input screens for one day and runs the photo capture flow. onCreate picks the day: a
 * capture date saved in preferences comes first, then the intent's daily_index, otherwise today.
 * On a first start it adds a DailyFragment. startCapture saves the photo's date and launches the
 * camera. onActivityResult marks a photo as taken, and onPostResume then clears the saved date and
 * opens AdjustPhotoFragment for the temporary image. Back presses go to backHandler first, and
 * menuResId selects the options menu.
 */
package com.evnovel.fit24.input;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Surface;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.analytics.tracking.android.EasyTracker;
import com.evnovel.fit24.BitmapUtils;
import com.evnovel.fit24.MenuFragmentHelper;
import com.evnovel.fit24.R;
import com.evnovel.fit24.overview.OverviewActivity;
import com.evnovel.fit24.records.DailyRecord;

import java.lang.ref.WeakReference;
import java.util.Date;

public class InputActivity extends SherlockFragmentActivity {
	public DailyRecord dailyRecord;
	public int menuResId = R.menu.input_menu;
	/**
	 * When set, gets the first chance at each Back press.
	 */
	public BackHandler backHandler;
	public SearchView.OnQueryTextListener queryListener;
	private boolean photoTaken = false;
	private Date targetDate;

	/**
	 * Returns 0 when no capture date is saved, which onCreate reads as none.
	 */
	public long loadTargetDate() {
		SharedPreferences prefs = getSharedPreferences("data.pref", MODE_PRIVATE);
		return prefs.getLong("target_date", 0);
	}

	/**
	 * Stores the photo's day in the field and in preferences, so a recreated activity still finds
	 * it in onCreate, then starts the camera writing to the temporary image uri under request code
	 * 100.
	 */
	public void startCapture(Date date, WeakReference ref) {
		if (date == null)
			targetDate = ((DailyRecord) ref.get()).date;
		else
			targetDate = date;
		saveTargetDate(date == null ? ((DailyRecord) ref.get()).date : date);
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, BitmapUtils.getTempImageUri(this));
		startActivityForResult(takePhotoIntent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for that request marks a photo as taken; this call comes before
		// the activity resumes, so onPostResume sees the flag.
		if (requestCode == 100 && resultCode == RESULT_OK)
			photoTaken = true;
	}

	@Override
	public void onBackPressed() {
		// Back is consumed when the handler reports it handled the press; a null handler always
		// allows normal back.
		if (backHandler == null || !backHandler.handleBack())
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		long targetTime = loadTargetDate();
		if (targetTime != 0)
			targetDate = new Date(targetTime);
		// A missing intent or extra gives -1, which means today's record when no capture date is
		// saved.
		int dailyIndex = getIntent() != null ? getIntent().getIntExtra("daily_index", -1) : -1;
		if (targetDate != null)
			dailyRecord = DailyRecord.getOrCreateDay(this, targetDate);
		else if (dailyIndex == -1)
			dailyRecord = DailyRecord.getOrCreateDay(this, new Date());
		else
			dailyRecord = DailyRecord.getDay(dailyIndex);
		// Fragments are only added when the layout has this container, and only on a first start: a
		// recreated activity keeps the ones restored from its saved state.
		if (savedInstanceState == null && findViewById(R.id.fragment_container) != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			DailyFragment df = new DailyFragment(dailyRecord);
			ft.add(R.id.fragment_container, df, df.getFragmentTag());
			ft.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(menuResId, menu);
		// The search menu wires queryListener to its search view; the input menu keeps the switch
		// item always shown under the overview title.
		switch (menuResId) {
		case R.menu.search:
			MenuItem sItem = menu.findItem(R.id.menu_search);
			SearchView searchView = (SearchView) sItem.getActionView();
			if (queryListener != null)
				searchView.setOnQueryTextListener(queryListener);
			break;
		case R.menu.input_menu:
			MenuItem item = menu.findItem(R.id.input_menu_switch);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setTitle(getString(R.string.overview_title));
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (MenuFragmentHelper.dismissMenuFragment(this))
				finish();
			break;
		case R.id.input_menu_moreover:
			MenuFragmentHelper.showMenuFragment(this);
			break;
		case R.id.input_menu_switch:
			// Finishing after starting the overview keeps this screen from staying beneath it.
			Intent overviewIntent = new Intent(this, OverviewActivity.class);
			startActivity(overviewIntent);
			finish();
			break;
		}
		return true;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// The saved capture date is cleared on every resume, so later starts fall back to the
		// intent or today; the targetDate field keeps its value for the crop screen below.
		saveTargetDate(null);
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int orient = manager.getDefaultDisplay().getOrientation();
		// Show the crop screen only once a photo was taken and the display is in its natural rotation
		if (photoTaken && orient == Surface.ROTATION_0) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The crop screen gets this activity's record unless a capture date is set, in which
			// case that date's record is used; clearing photoTaken opens it once per photo.
			AdjustPhotoFragment apf = new AdjustPhotoFragment(
					new WeakReference(targetDate == null ? dailyRecord : DailyRecord.getOrCreateDay(this, targetDate)),
					BitmapUtils.getTempImageUri(this));
			ft.add(R.id.fragment_container, apf);
			ft.addToBackStack(null);
			ft.commit();
			photoTaken = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking starts and stops with the activity's visible lifetime.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	private void saveTargetDate(Date date) {
		SharedPreferences prefs = getSharedPreferences("data.pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// A null date is stored as 0, the value loadTargetDate treats as none; commit writes
		// before returning, so the date is stored before the camera starts.
		editor.putLong("target_date", date == null ? 0 : date.getTime());
		editor.commit();
	}
}
