/*
 * Handler for the empty-field alert's button on the buy form; it does nothing, so pressing it just
 * closes the alert.
 */
package com.evnovel.fit24.store;

import android.content.DialogInterface;

class EmptyFieldDialogListener implements android.content.DialogInterface.OnClickListener {
		final StoreBuyFragment fragment;

		EmptyFieldDialogListener(StoreBuyFragment storebuyfragment) {
			fragment = storebuyfragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		}
	}
