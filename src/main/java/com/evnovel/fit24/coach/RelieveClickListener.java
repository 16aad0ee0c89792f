/*
 * Asks for confirmation before ending the coach relationship: the dialog's body is a checkbox, and
 * its OK button hands that checkbox to RelieveConfirmClickListener, which acts only if it is
 * ticked.
 */
package com.evnovel.fit24.coach;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.evnovel.fit24.R;

class RelieveClickListener implements View.OnClickListener {
	final CoachApplyResultFragment fragment;

	RelieveClickListener(CoachApplyResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		CheckBox confirm = new CheckBox(fragment.getActivity());
		confirm.setButtonDrawable(R.drawable.radio_bg);
		confirm.setText(R.string.leave_confirm_msg);
		// Padding is in pixels, with a wider left side.
		confirm.setPadding(60, 10, 10, 10);
		new AlertDialog.Builder(fragment.getActivity())
				.setTitle(R.string.leave_confirm_title)
				.setView(confirm)
				.setPositiveButton(R.string.ok,
						new RelieveConfirmClickListener(this, confirm)).show();
	}
}
