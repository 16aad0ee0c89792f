package com.evnovel.fit24.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnovel.fit24.TestApp;

import stubserver.StubServer;

/** Upload of the queued record changes to measure.php (issue 11, job 1). */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	StubServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port.
		server = StubServer.start(0);
		System.setProperty("fit24.server", server.url());
		app = TestApp.fresh();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	int tempRows() {
		Cursor c = TobeThinDatabaseHelper.getInstance(app).getReadableDatabase()
				.rawQuery("select count(*) from TempData", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	void measure(String date, String name, float value) {
		RecordEntry r = new RecordEntry();
		r.id = -1;
		r.date = date;
		r.type = RecordEntry.TYPE_NUMBER;
		r.name = name;
		r.value = value;
		r.save(app);
	}

	FoodRecord food(String name) {
		FoodRecord f = new FoodRecord();
		f.name = name;
		f.filename = "foodicons_apple";
		f.calories = 120;
		// Year 126 is 1900 + 126 = 2026 and month 11 is December, so 2026-12-01 08:30 local time.
		f.setDate(new Date(126, 11, 1, 8, 30));
		f.save(app);
		return f;
	}

	StubServer.Device device() {
		return server.device(DeviceInfo.getDeviceId());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void broadcastUploadsEachDayNoteAndFoodOnce() throws Exception {
		measure("2026-12-01", "weight", 61.5f);
		measure("2026-12-01", "bodyFat", 24f);
		measure("2026-12-02", "weight", 61f);
		MoodRecord note = new MoodRecord();
		note.id = -1;
		note.date = "2026-12-01";
		note.name = "mood";
		note.value = "fine";
		note.save(app);
		FoodRecord apple = food("Apple");
		// Every save queues one TempData row: three measures, one note and one food make 5.
		assertEquals(5, tempRows());

		app.sendBroadcast(new Intent(DataTransRecevier.ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The upload runs off the main thread; wait up to 100 × 100 ms = 10 s for the queue to
		// drain.
		for (int i = 0; i < 100 && tempRows() > 0; i++)
			Thread.sleep(100);
		assertEquals(0, tempRows());

		Map<String, Map<String, String>> days = (Map<String, Map<String, String>>) device().state.get("days");
		assertEquals("61.5", days.get("2026-12-01").get("weight"));
		assertEquals("24.0", days.get("2026-12-01").get("bodyFat"));
		assertEquals("fine", days.get("2026-12-01").get("mood"));
		assertEquals("61.0", days.get("2026-12-02").get("weight"));
		Map<String, String> sent = ((Map<String, Map<String, String>>) device().state.get("foods")).get("" + apple.id);
		assertEquals("Apple", sent.get("foodName"));
		assertEquals("120.0", sent.get("foodCalorie"));
		assertEquals(apple.dateTimeText, sent.get("foodDatetime"));
		assertEquals("foodicons_apple", sent.get("picFile"));
		// one form a day for the measures, one for the note, one multipart post for the food
		assertEquals(4, device().received.size());
		// last_id moves past the uploaded rows; five were queued, so at least 5.
		assertTrue(app.getSharedPreferences("data.pref", 0).getInt("last_id", 0) >= 5);

		// A second sync with an empty queue posts nothing more.
		new TempDataUploader(app).syncAll();
		assertEquals(4, device().received.size());
	}

	@Test
	public void loadingADayLeavesTheSharedDatabaseOpen() {
		Cursor c = TobeThinDatabaseHelper.getInstance(app).getReadableDatabase()
				.rawQuery("select count(*) from TempData", null);
		DailyRecord.getOrCreateDay(app, new Date());
		// A cursor opened before the day load must still read, so loading a day must not close the
		// shared helper.
		assertTrue(c.moveToFirst());
		c.close();
	}

	@Test
	public void rowsStayWhileServerIsDown() throws Exception {
		// Starting and stopping leaves an address with nothing listening.
		StubServer down = StubServer.start(0);
		down.stop();
		System.setProperty("fit24.server", down.url());
		measure("2026-12-03", "weight", 60f);
		food("Banana");
		int lastId = app.getSharedPreferences("data.pref", 0).getInt("last_id", 0);

		new TempDataUploader(app).syncAll();
		assertEquals(2, tempRows());
		// After a failed upload last_id stays put and both rows wait for the next sync.
		assertEquals(lastId, app.getSharedPreferences("data.pref", 0).getInt("last_id", 0));

		System.setProperty("fit24.server", server.url());
		new TempDataUploader(app).syncAll();
		assertEquals(0, tempRows());
		assertEquals(2, device().received.size());
	}

	@Test
	public void uploadStartedDuringAnotherLeavesTheRowsToIt() throws Exception {
		measure("2026-12-04", "weight", 59f);
		// With the lock held, the second upload finds it taken and must leave the row unsent.
		DataTransRecevier.lock.lock();
		try {
			Thread second = new Thread(new UploadRunnable(new DataTransRecevier(), app));
			second.start();
			second.join();
		} finally {
			DataTransRecevier.lock.unlock();
		}
		assertEquals(1, tempRows());
		assertEquals(0, device().received.size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void decimalCommaLocaleSendsPointDecimals() throws Exception {
		Locale locale = Locale.getDefault();
		// German formatting uses a decimal comma; the server must still get 58.5.
		Locale.setDefault(Locale.GERMANY);
		FoodRecord pear;
		try {
			measure("2026-12-05", "weight", 58.5f);
			pear = food("Pear");
			new TempDataUploader(app).syncAll();
		} finally {
			// Restored in finally so later tests keep their locale even on failure.
			Locale.setDefault(locale);
		}
		assertEquals("58.5", ((Map<String, Map<String, String>>) device().state.get("days")).get("2026-12-05").get("weight"));
		assertEquals("120.0", ((Map<String, Map<String, String>>) device().state.get("foods")).get("" + pear.id).get("foodCalorie"));
	}
}
