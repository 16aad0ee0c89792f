package com.evnovel.fit24;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that polls the coach status: when created it runs StatusPollingTask on its
 * own thread.
 */
public class GetStatusService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once for each service instance. Repeated startService calls do not reach onCreate.
		new Thread(new StatusPollingTask(this)).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
