/*
 * Passes the coach_questionnaire address from the status map to the result fragment's showWebPage;
 * the listener is attached only when that key exists.
 */
package com.evnovel.fit24.coach;

import android.view.View;

import java.util.Map;

class QuestionnaireClickListener implements View.OnClickListener {
	private final Map fields;
	final CoachApplyResultFragment fragment;

	QuestionnaireClickListener(CoachApplyResultFragment fragment, Map fields) {
		this.fragment = fragment;
		this.fields = fields;
	}

	@Override
	public void onClick(View v) {
		fragment.showWebPage((String)fields.get("coach_questionnaire"));
	}
}
