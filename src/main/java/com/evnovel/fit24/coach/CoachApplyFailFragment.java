package com.evnovel.fit24.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.AdvisorApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Page shown when the coach refused the appointment: the server's message (coach_msg) if it gave
 * one, and a button back to choosing a coach.
 */
public class CoachApplyFailFragment extends CoachFragment implements View.OnClickListener {
	public CoachApplyFailFragment() {
	}

	public CoachApplyFailFragment(Context context) {
		super(context);
	}

	@Override
	int getNavIndex() {
		return 2;
	}

	@Override
	void inflateContent(LayoutInflater inflater, View pageView) {
		ViewGroup contentView = (ViewGroup) pageView.findViewById(R.id.cca_content);
		View buttonArea = pageView.findViewById(R.id.cca_btn_area);
		// As on the email page, failView is contentView; the lookups below search inside it.
		View failView = inflater.inflate(R.layout.coach_apply_fail, contentView, true);
		Map info = new HashMap();
		// Only coach_msg is read from the map after this call.
		AdvisorApi.loadCoachStatus(getActivity(), info);
		// Without a message from the server the layout's text stays.
		if (info.containsKey("coach_msg")) {
			bindText((TextView) failView.findViewById(R.id.ccaf_msg), info, "coach_msg");
		}
		failView.findViewById(R.id.ccaf_back).setOnClickListener(this);
		buttonArea.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// 回到选择教练
		getActivity().finish();
		// finish takes effect after onClick returns, so starting the new screen here still works,
		// and the refused page is not left on the back stack.
		startActivity(buildIntent(PageType.TYPE_NONE));
	}
}
