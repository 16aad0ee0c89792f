/*
 * Runs on the UI thread after a catalog sync. It dismisses the progress dialog, then either calls
 * onCatalogUpdated on the activity or, if the sync failed, shows an alert whose OK button closes
 * the activity.
 */
package com.evnovel.fit24.store;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.evnovel.fit24.R;

class UpdateResultRunnable implements Runnable {
		final StoreUpdateTask task;
		private final ProgressDialog dialog;
		private final boolean result;

		UpdateResultRunnable(StoreUpdateTask storeupdatetask, ProgressDialog progressdialog, boolean result) {
			task = storeupdatetask;
			dialog = progressdialog;
			this.result = result;
		}

		@Override
		public void run() {
			dialog.dismiss();
			if (!result)
				(new AlertDialog.Builder(task.activity))
						.setTitle(R.string.store_updating_title)
						.setMessage(R.string.store_updating_msg)
						.setPositiveButton(R.string.ok,
								new UpdateErrorClickListener(this)).show();
			else
				task.activity.onCatalogUpdated();
		}
	}
