package com.evnovel.fit24.coach;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The watcher bindField attaches to every form field of a coach page. The pages read their fields
 * only when the user moves on (saveField), so typed text needs no handling here.
 */
class FieldTextWatcher implements TextWatcher {
	final CoachFragment fragment;

	FieldTextWatcher(CoachFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * All three callbacks do nothing, so attaching this watcher never changes a field or what
	 * saveField reads.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}
}
