/*
 * After the user confirms a looked-up advisor, saves the code entered on CoachViewFragment as
 * advisorId in per_info.pref and opens the match page.
 */
package com.evnovel.fit24.coach;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class ConfirmCoachClickListener implements DialogInterface.OnClickListener {
	final AdvisorLookupTask task;

	ConfirmCoachClickListener(AdvisorLookupTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 推荐id暂时保存到设置
		task.fragment
				.getActivity()
				.getSharedPreferences("per_info.pref", Context.MODE_PRIVATE)
				.edit()
				.putString("advisorId", task.fragment.coachId)
				.commit();
		
		// commit writes the preference synchronously, so it is stored before the next page is
		// started.
		Intent i = new Intent(task.fragment.getActivity(), CoachActivity.class);
		i.putExtra(CoachActivity.EXTRA_TYPE,
				PageType.TYPE_COACH_MATCH.ordinal());
		task.fragment.getActivity().finish();
		task.fragment.startActivity(i);
	}
}
