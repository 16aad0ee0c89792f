/*
 * Keeps at most one screen wake lock in a static field. Acquiring releases any held lock before
 * creating a new one, and releasing clears the field.
 */
package com.evnovel.fit24;

import android.content.Context;
import android.os.PowerManager;

import com.evnovel.fit24.drink.AlarmActivity;

public abstract class WakeLockUtil {

	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * 释放设备电源锁
	 */
	public static void releaseWakeLock() {
		if (null != wakeLock) {
			wakeLock.release();
		}
		// The field is cleared even when no lock was held, so repeated release calls do nothing
		// more.
		wakeLock = null;
	}

	/**
	 * 得到设备电源锁
	 */
	public static void acquireWakeLock(Context context) {
		if (null != wakeLock) {
			wakeLock.release();
		}
		// 允许屏幕高亮时的锁
		int levelAndFlags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE;
		// The flags make the lock keep the screen bright, turn the screen on when acquired, and
		// leave it on for a short while after release.
		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(levelAndFlags,
				AlarmActivity.class.getName());
		wakeLock.acquire();
	}

}
