/*
 * Runs on the worker thread started by CoachActivity.onCreate: fetches the advisor status, then
 * posts DismissRunnable with the progress dialog to the UI thread.
 */
package com.evnovel.fit24.coach;

import android.app.ProgressDialog;

import com.evnovel.fit24.records.AdvisorApi;

class StatusLoadTask implements Runnable {
	final CoachActivity activity;
	private final ProgressDialog progressDialog;

	StatusLoadTask(CoachActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		// 在后台获取状态，完成后回到主线程
		AdvisorApi.fetchStatus(activity);
		// Dialog work has to happen on the UI thread, hence runOnUiThread.
		activity.runOnUiThread(new DismissRunnable(this, progressDialog));
	}

}
