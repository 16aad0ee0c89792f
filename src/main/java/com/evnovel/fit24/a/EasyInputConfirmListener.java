/*
 * Confirms the easy-input step. It hides the keyboard, builds a photo preview from the typed text
 * and the day's date, and swaps that preview in for the input step.
 */
package com.evnovel.fit24.a;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evnovel.fit24.PhotoPreviewFragment;
import com.evnovel.fit24.R;
import com.evnovel.fit24.records.DailyRecord;

class EasyInputConfirmListener implements View.OnClickListener {
	final EasyInputFragment owner;
	EasyInputConfirmListener(EasyInputFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager)owner.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard first, while the input field's window token still belongs to a shown
		// view.
		imm.hideSoftInputFromWindow(owner.inputField.getWindowToken(), 0);
		
		// parentRef must still hold the DailyRecord, because its date is read through get().
		PhotoPreviewFragment fragment = new PhotoPreviewFragment(owner.parentRef,
				owner.inputField.getText().toString(),
				((DailyRecord)owner.parentRef.get()).date);
		
		FragmentTransaction tx = owner.getFragmentManager().beginTransaction();
		tx.remove(owner);
		tx.add(R.id.fragment_container, fragment);
		tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		tx.addToBackStack(null);
		tx.commit();
	}
}
