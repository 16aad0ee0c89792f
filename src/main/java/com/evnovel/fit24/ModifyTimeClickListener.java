/*
 * Opens the date-time dialog for the edit fragment when the change-time button is tapped. The
 * dialog is seeded with the record's stored date and wired to a ModifyDateListener that stages the
 * result on the fragment.
 */
package com.evnovel.fit24;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

class ModifyTimeClickListener implements View.OnClickListener {
	final EditRecordFragment fragment;
	private final View view;

	ModifyTimeClickListener(EditRecordFragment editRecordFragment, View rootView) {
		fragment = editRecordFragment;
		view = rootView;
	}

	@Override
	public void onClick(View v) {
		DateTimeDialogFragment dateTimeDialogFragment = new DateTimeDialogFragment(fragment.record.date, new ModifyDateListener(this, view));
		FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
		// The dialog is added over fragment_container and pushed on the back stack, so popping it
		// returns to the edit screen.
		ft.add(R.id.fragment_container, dateTimeDialogFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
	}
}
