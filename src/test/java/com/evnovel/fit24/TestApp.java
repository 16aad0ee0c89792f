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
		for (Class c : new Class[] { TobeThinDatabaseHelper.class, DefaultValueStore.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		DailyRecord.days.clear();
		return RuntimeEnvironment.getApplication();
	}
}
