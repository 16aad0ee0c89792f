/*
 * Handler for the missing-choice alert's button; its body is empty, so pressing it only closes the
 * dialog.
 */
package com.evnovel.fit24.store;

import android.content.DialogInterface;

class EmptyChoiceDialogListener implements android.content.DialogInterface.OnClickListener {
		final StoreBuyFragment fragment;

		EmptyChoiceDialogListener(StoreBuyFragment storebuyfragment) {
			fragment = storebuyfragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}
