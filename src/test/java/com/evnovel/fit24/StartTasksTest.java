package com.evnovel.fit24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evnovel.fit24.records.DeviceInfo;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The background tasks MainActivity sets going: push registration and status polling (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class StartTasksTest {
	/**
	 * Each test gets its own server, and setUp points the property at it.
	 */
	StubServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		System.setProperty("fit24.server", server.url());
		app = TestApp.fresh();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void await(SharedPreferences prefs, String key, boolean present) throws InterruptedException {
		// Up to 100 × 100 ms ≈ 10 s. It returns quietly on timeout, and the asserts that follow
		// report the failure.
		for (int i = 0; i < 100 && prefs.contains(key) != present; i++)
			Thread.sleep(100);
	}

	@Test
	public void firstStartDeliversTheNewRegistrationId() throws Exception {
		SharedPreferences acc = app.getSharedPreferences("google_acc.pref", 0);
		StubServer.Device device = server.device(DeviceInfo.getDeviceId());

		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits until the server has recorded a regId for this device.
		for (int i = 0; i < 100 && device.state.get("regId") == null; i++)
			Thread.sleep(100);
		// The gcm_reg key is gone once delivery succeeded.
		await(acc, "gcm_reg", false);

		assertEquals(GCMRegistrar.getRegistrationId(app), device.state.get("regId"));
		assertFalse(acc.contains("gcm_reg"));
	}

	@Test
	public void idKeptWhileTheServerIsDownIsDeliveredByTheNextStart() throws Exception {
		SharedPreferences acc = app.getSharedPreferences("google_acc.pref", 0);
		// get() without setup only builds the activity, so the task below runs right here on this
		// thread.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		// With the server down, delivery fails and the id is kept in gcm_reg.
		server.stop();
		new StartupRefreshTask(activity).run();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertEquals(regId, acc.getString("gcm_reg", null));

		server = StubServer.start(0);
		// The new server can sit at another URL, so the property is set again.
		System.setProperty("fit24.server", server.url());
		new StartupRefreshTask(activity).run();

		assertFalse(acc.contains("gcm_reg"));
		assertEquals(regId, server.device(DeviceInfo.getDeviceId()).state.get("regId"));
	}

	@Test
	public void refusedRegistrationIdIsKeptForTheNextStart() throws Exception {
		SharedPreferences acc = app.getSharedPreferences("google_acc.pref", 0);
		GCMRegistrar.register(app, "sender");
		acc.edit().putString("gcm_reg", "").commit();

		new StartupRefreshTask(Robolectric.buildActivity(MainActivity.class).get()).run();

		assertTrue(acc.contains("gcm_reg"));
		// Exactly one delivery reached the server, and the key stayed anyway.
		assertEquals(1, server.device(DeviceInfo.getDeviceId()).received.stream()
				.filter(r -> r.path.equals("/gcm.php")).count());
	}

	@Test
	public void statusServiceFetchesTheCoachStatus() throws Exception {
		server.device("").state.put("status", "assignRequested");
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GetStatusService.class.getName(), started.getComponent().getClassName());

		// The service is built from the very intent the activity started.
		Robolectric.buildService(GetStatusService.class, started).create();
		SharedPreferences coach = app.getSharedPreferences("coach.pref", 0);
		// The status is written off the main thread, so this polls for the key.
		await(coach, "coach_status", true);
		assertEquals("assignRequested", coach.getString("coach_status", null));
	}
}
