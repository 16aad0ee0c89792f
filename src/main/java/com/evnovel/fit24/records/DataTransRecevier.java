package com.evnovel.fit24.records;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Manifest receiver for record changes: ACTION after food edits, ACTION_DATA_CHANGED after
 * measure and diary edits. Each broadcast uploads the queued TempData rows on a thread; the lock
 * is shared by every instance, so only one upload runs at a time.
 */
public class DataTransRecevier extends BroadcastReceiver {
	public static final String ACTION = "com.evnovel.fit24.records.ACTION";
	public static final String ACTION_DATA_CHANGED = "com.evnovel.fit24.records.ACTION_DATA_CHANGED";

	static final ReentrantLock lock = new ReentrantLock();

	@Override
	public void onReceive(Context context, Intent intent) {
		// onReceive runs on the main thread and its context is only good during the call, so the
		// upload gets its own thread and the application context.
		new Thread(new UploadRunnable(this, context.getApplicationContext())).start();
	}
}
