/*
 * Shows the assigned coach's name, id, phone and e-mail from the stored status, and wires buttons
 * to call the coach, open a questionnaire and ask to end the relationship. The same info map goes
 * to the listeners, so they act on the values read when the page was inflated.
 */
package com.evnovel.fit24.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.AdvisorApi;

import java.util.HashMap;
import java.util.Map;

public class CoachApplyResultFragment extends CoachFragment {

	/**
	 * Android recreates fragments through this public no-argument constructor.
	 */
	public CoachApplyResultFragment() {
		
	}
	public CoachApplyResultFragment(Context context) {
		super(context);
	}

	@Override
	int getNavIndex() {
		return 2;
	}

	@Override
	void inflateContent(LayoutInflater inflater, View view) {
		ViewGroup content = (ViewGroup) view.findViewById(R.id.cca_content);
		View buttons = view.findViewById(R.id.cca_btn_area);
		// With attachToRoot true, inflate returns the content group itself, so the lookups below
		// search inside it.
		View result = inflater.inflate(R.layout.coach_apply_result, content,
				true);

		// 填写表的键值
		Map info = new HashMap();
		
		AdvisorApi.loadCoachStatus(getActivity(), info);
		
		TextView desc = (TextView) result.findViewById(R.id.ccar_desc);

		String cname = (String) info.get("coach_name");
		
		// A missing coach_name shows as an empty name in the description.
		if (cname == null) {
			cname = "";
		}
		desc.setText(this.getString(R.string.ccar_desc, cname));

		// 显示当前对应的id
		bindText((TextView) result.findViewById(R.id.ccar_id), info, "advisorId");

		// 绑定手机号码
		bindText((TextView) result.findViewById(R.id.ccar_phone), info, "coach_phone");

		// 绑定E-mail
		bindText((TextView) result.findViewById(R.id.ccar_email), info, "coach_mail");

		// 问卷的按钮
		Button survey = (Button) result.findViewById(R.id.cr_survey);

		// The survey button appears only when the status holds a questionnaire address.
		if (info.containsKey("coach_questionnaire")) {
			survey.setVisibility(View.VISIBLE);
			survey.setOnClickListener(new QuestionnaireClickListener(this, info));
		} else {
			survey.setVisibility(View.GONE);
		}

		// 拨打电话
		Button callCoach = (Button) result.findViewById(R.id.ccar_link);		
		callCoach.setOnClickListener(new CallCoachClickListener(this, info));

		// 申请解约
		Button relieve = (Button) result.findViewById(R.id.ccar_relieve);
		relieve.setOnClickListener(new RelieveClickListener(this));

		// 隐藏下方的按钮
		buttons.setVisibility(View.GONE);

	}
}
