package com.evnovel.fit24.store;

import android.content.DialogInterface;

class UpdateErrorClickListener implements android.content.DialogInterface.OnClickListener {
			final UpdateResultRunnable runnable;

			UpdateErrorClickListener(UpdateResultRunnable updateresultrunnable) {
				runnable = updateresultrunnable;
			}

			@Override
			public void onClick(DialogInterface dialogInterface1, int i) {
				runnable.task.activity.finish();
			}
		}
