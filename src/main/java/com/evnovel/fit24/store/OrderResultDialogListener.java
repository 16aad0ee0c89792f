/*
 * Handles OK on the order-confirmed dialog by popping the back stack of the task's fragment, which
 * leaves the buy form.
 */
package com.evnovel.fit24.store;

import android.content.DialogInterface;

class OrderResultDialogListener implements android.content.DialogInterface.OnClickListener {
			final OrderTask task;

			OrderResultDialogListener(OrderTask ordertask) {
				task = ordertask;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				task.fragment.getFragmentManager().popBackStack();
			}
		}
