/*
 * Starts a phone call to the coach's number, taken from the status map that
 * CoachApplyResultFragment loaded.
 */
package com.evnovel.fit24.coach;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Map;

class CallCoachClickListener implements View.OnClickListener {
	private final Map coachInfo;
	final CoachApplyResultFragment fragment;

	CallCoachClickListener(CoachApplyResultFragment fragment, Map coachInfo) {
		this.fragment = fragment;
		this.coachInfo = coachInfo;
	}

	@Override
	public void onClick(View v) {
		
		// Without a coach_phone entry the click does nothing; ACTION_CALL dials at once instead of
		// opening the dialer.
		if (coachInfo.containsKey("coach_phone")) {
			// 拨打号码
			Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + coachInfo.get("coach_phone")));
			fragment.startActivity(i);
		}		
	}
}
