package com.evnovel.fit24.drink;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evnovel.fit24.R;
import com.evnovel.fit24.TimeDialogFragment;
import com.evnovel.fit24.TimeSelectedListener;

import java.util.Calendar;

/**
 * Drink reminder: shows the daily reminder time kept in drink.pref, lets TimeDialogFragment change
 * it, and keeps a daily alarm at that time which opens AlarmActivity.
 */
public class DrinkActivity extends SherlockFragmentActivity implements TimeSelectedListener, View.OnClickListener {

	static final String PREF = "drink.pref";
	static final String KEY_TIME = "drink_time";
	static final String DEFAULT_TIME = "10:00";

	TextView timeText;

	String getTime() {
		return getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY_TIME, DEFAULT_TIME);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drink);
		timeText = (TextView) findViewById(R.id.drink_time);
		timeText.setText(getTime());
		((Button) findViewById(R.id.drink_change)).setOnClickListener(this);
		// Every opening reschedules; the matching PendingIntent makes this replace the alarm, not
		// add one.
		scheduleAlarm(this, getTime());
	}

	@Override
	public void onClick(View v) {
		TimeDialogFragment dialog = new TimeDialogFragment(getTime(), this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fragment_container, dialog);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onTimeSelected(String time) {
		getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY_TIME, time).commit();
		timeText.setText(time);
		scheduleAlarm(this, time);
	}

	/**
	 * Sets the repeating alarm to the next "HH:mm" from now, then every day. The same PendingIntent
	 * is reused, so a new time replaces the old alarm.
	 */
	static void scheduleAlarm(Context context, String time) {
		String[] hourMinute = time.split(":");
		Calendar at = Calendar.getInstance();
		// time must be two numbers joined by ':'; anything else throws from the array index or
		// parseInt.
		at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
		at.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		// A time equal to now counts as passed. Example: at 10:30 with "10:00" the first alarm is
		// tomorrow 10:00; at 09:00 it is today.
		if (!at.after(Calendar.getInstance())) {
			at.add(Calendar.DAY_OF_MONTH, 1);
		}
		Intent intent = new Intent(context, AlarmActivity.class);
		// Needed to start an activity from outside an existing task, as the alarm does.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 and the same intent give the same PendingIntent each time.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device; from API 19 on, setRepeating is inexact and may fire late.
		am.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
	}
}
