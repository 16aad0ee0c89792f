package com.evnovel.fit24.input;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evnovel.fit24.TestApp;
import com.evnovel.fit24.R;
import com.evnovel.fit24.RulerScrollView;
import com.evnovel.fit24.records.DataTransRecevier;
import com.evnovel.fit24.records.DeviceInfo;
import com.evnovel.fit24.records.TobeThinDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Shared steps of the body and diary tests: a fresh database, the stand-in server, the day view. */
abstract class InputTestBase {
    Application app;
    StubServer server;
    InputActivity activity;
    ActivityController<InputActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = TestApp.fresh();
        // Port 0 lets the system pick a free port; the app reads the address from the fit24.server
        // property set next.
        server = StubServer.start(0);
        System.setProperty("fit24.server", server.url());
    }

    @After
    public void tearDown() throws Exception {
        // let the uploads the change broadcasts started finish before the server goes
        for (int i = 0; i < 50 && count("select count(*) from TempData") > 0; i++)
            Thread.sleep(100);
        // Closed only after the wait above, so an upload still running never finds the database
        // shut.
        TobeThinDatabaseHelper.getInstance(app).close();
        System.clearProperty("fit24.server");
        // Stopped last, after the queue drained or 5 s passed, so late uploads still reach it.
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View container() {
        return activity.findViewById(R.id.fragment_container);
    }

    void click(int id) {
        container().findViewById(id).performClick();
        idle();
    }

    /** Starts the input screen once and presses one of the day view's buttons. */
    void open(int dayViewButton) {
        // The screen is built once per test; later calls only press another button on the same
        // screen.
        if (activity == null)
            activity = (controller = Robolectric.buildActivity(InputActivity.class).setup()).get();
        click(dayViewButton);
    }

    /** Recreates the input screen with its saved state, as a rotation does. */
    void recreate() {
        // recreate hands the saved state to a new instance; the field must be replaced or later
        // lookups reach the destroyed one.
        activity = controller.recreate().get();
        idle();
    }

    void leave() {
        activity.onBackPressed();
        idle();
    }

    int count(String sql) {
        Cursor c = TobeThinDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(sql, null);
        // count(*) always yields exactly one row, so moveToFirst is not checked.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** Value and type of the Record row saved under name, or null. */
    float[] saved(String name) {
        Cursor c = TobeThinDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select _value, _type from Record where _name=?", new String[]{name});
        // The int type column comes back as the second float, so one array carries both.
        float[] r = c.moveToFirst() ? new float[]{c.getFloat(0), c.getInt(1)} : null;
        c.close();
        return r;
    }

    /** How many of the day's items are named name. */
    static int named(java.util.List items, String name) {
        int n = 0;
        for (Object o : items)
            n += ((com.evnovel.fit24.records.RecordEntry) o).name.equals(name) ? 1 : 0;
        return n;
    }

    boolean broadcastSent() {
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (DataTransRecevier.ACTION_DATA_CHANGED.equals(i.getAction()))
                return true;
        return false;
    }

    /** The value the stand-in server received for today's name, waiting up to 5 s for the upload. */
    String uploaded(String name) throws InterruptedException {
        // Local date as yyyy-MM-dd, the form the server's days map is keyed by.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // 50 tries of 100 ms, about 5 s; null if the value never arrives.
        for (int i = 0; i < 50; i++) {
            Map<String, Map<String, String>> days = (Map<String, Map<String, String>>)
                    server.device(DeviceInfo.getDeviceId()).state.get("days");
            if (days != null && days.get(today) != null && days.get(today).get(name) != null)
                return days.get(today).get(name);
            Thread.sleep(100);
        }
        return null;
    }

    String rulerValue() {
        return ((TextView) container().findViewById(R.id.id_val)).getText().toString();
    }

    /** Moves the open ruler to v and returns the value it then shows. */
    String rulerTo(float v) {
        ((RulerScrollView) container().findViewById(R.id.id_ruler_scroll)).setToValue(v);
        idle();
        return rulerValue();
    }

    /** Moves the open ruler to v and presses OK; returns the value the ruler showed. */
    String pick(float v) {
        // Read before pressing OK, while the ruler is still the open view.
        String shown = rulerTo(v);
        click(R.id.id_ok);
        return shown;
    }
}
