package com.evnovel.fit24;

import android.app.Application;

import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.DefaultValueStore;
import com.evnovel.fit24.records.TobeThinDatabaseHelper;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Test support: the database helper, the default values and the day list live for the whole test
 * process, so fresh() starts a test from the bundled database as a new install would.
 */
public final class TestApp {
	public static Application fresh() throws Exception {
		// an upload or task an earlier test started ends first, so it opens no database of its own
		// after the reset below (the status poll sleeps for half an hour and is left)
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String stack = java.util.Arrays.toString(t.getStackTrace());
			if (t != Thread.currentThread() && stack.contains("com.evnovel.fit24.")
					&& !stack.contains("StatusPollingTask")) {
				// Waits at most ten seconds per thread, so a thread that never ends slows the test
				// rather than stalling it.
				t.join(10000);
			}
		}
		// Each class keeps its singleton in a static field named instance; clearing it drops the
		// object an earlier test left. The name must match the declared field, or getDeclaredField
		// throws NoSuchFieldException.
		for (Class c : new Class[] { TobeThinDatabaseHelper.class, DefaultValueStore.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		DailyRecord.days.clear();
		return RuntimeEnvironment.getApplication();
	}
}
