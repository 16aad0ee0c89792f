/*
 * Closes the progress dialog and then asks the loader's activity to show the advisor fragment, in
 * that order.
 */
package com.evnovel.fit24.coach;

import android.app.ProgressDialog;

class DismissRunnable implements Runnable
{
	final StatusLoadTask loader;
	private final ProgressDialog dialog;

	DismissRunnable(StatusLoadTask loader, ProgressDialog dialog)
	{
		this.loader = loader;
		this.dialog = dialog;
	}

	public void run()
	{
		this.dialog.dismiss();
		this.loader.activity.showAdvisorFragment();
	}
}
