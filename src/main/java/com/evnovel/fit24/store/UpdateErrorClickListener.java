/*
 * Handles OK on the sync-failure alert by finishing the store activity, which it reaches through
 * the runnable's task.
 */
package com.evnovel.fit24.store;

import android.content.DialogInterface;

class UpdateErrorClickListener implements android.content.DialogInterface.OnClickListener {
			final UpdateResultRunnable runnable;

			UpdateErrorClickListener(UpdateResultRunnable updateresultrunnable) {
				runnable = updateresultrunnable;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				runnable.task.activity.finish();
			}
		}
