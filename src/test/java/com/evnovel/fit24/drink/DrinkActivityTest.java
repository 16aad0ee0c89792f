package com.evnovel.fit24.drink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evnovel.fit24.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

/** The drink reminder: its time, the daily alarm and the alarm screen's wake lock. */
@RunWith(RobolectricTestRunner.class)
public class DrinkActivityTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	static void assertDailyAlarmAt(int hour, int minute) {
		// Exactly one alarm, so a changed time replaces the old alarm rather than adding a second.
		assertEquals(1, alarms().getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The alarm repeats once a day.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, at.get(Calendar.MINUTE));
		// The first trigger must lie in the future, whatever time of day the test runs.
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
	}

	@Test
	public void reminderTimeIsChangedThroughTheTimeDialogAndTheAlarmOpensAlarmActivity() {
		DrinkActivity a = Robolectric.buildActivity(DrinkActivity.class).setup().get();
		TextView time = (TextView) a.findViewById(R.id.drink_time);
		assertEquals("10:00", time.getText().toString());
		assertDailyAlarmAt(10, 0);

		// back keeps the old time
		a.findViewById(R.id.drink_change).performClick();
		idle();
		((TimePicker) a.findViewById(R.id.td_time)).setCurrentHour(18);
		// Back closes the dialog without applying the 18 that was picked.
		a.findViewById(R.id.td_back).performClick();
		idle();
		assertNull(a.findViewById(R.id.td_time));
		assertEquals("10:00", time.getText().toString());

		a.findViewById(R.id.drink_change).performClick();
		idle();
		TimePicker picker = (TimePicker) a.findViewById(R.id.td_time);
		// The picker opens on the current reminder time.
		assertEquals(10, (int) picker.getCurrentHour());
		picker.setCurrentHour(7);
		picker.setCurrentMinute(5);
		a.findViewById(R.id.td_ok).performClick();
		idle();
		assertNull(a.findViewById(R.id.td_time));
		assertEquals("07:05", time.getText().toString());
		assertDailyAlarmAt(7, 5);

		// the time is kept for the next visit
		DrinkActivity b = Robolectric.buildActivity(DrinkActivity.class).setup().get();
		assertEquals("07:05", ((TextView) b.findViewById(R.id.drink_time)).getText().toString());

		// Firing the scheduled alarm must start AlarmActivity.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		assertEquals(AlarmActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmScreenHoldsTheWakeLockUntilItsButton() {
		AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The alarm screen holds a wake lock from creation until its button releases it and
		// finishes the activity.
		assertTrue(lock.isHeld());
		a.findViewById(R.id.alarm_ok).performClick();
		assertFalse(lock.isHeld());
		assertTrue(a.isFinishing());
	}
}
