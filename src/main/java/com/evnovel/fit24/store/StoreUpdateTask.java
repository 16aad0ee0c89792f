/*
 * Runs the catalog sync, which blocks on network calls and so needs a background thread, then
 * posts the result to the UI thread through UpdateResultRunnable.
 */
package com.evnovel.fit24.store;

import android.app.ProgressDialog;

class StoreUpdateTask implements Runnable {
		final StoreActivity activity;
		private final ProgressDialog dialog;

		StoreUpdateTask(StoreActivity storeactivity, ProgressDialog progressdialog) {
			activity = storeactivity;
			dialog = progressdialog;
		}

		@Override
		public void run() {
			boolean result = SaleItem.updateCatalog(activity);
			activity.runOnUiThread(new UpdateResultRunnable(this, dialog, result));
		}
	}
