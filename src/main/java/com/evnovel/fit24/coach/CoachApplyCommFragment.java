package com.evnovel.fit24.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evnovel.fit24.R;

/**
 * Second application step: how the coach can reach the user (mobile, LINE, Skype, email, country,
 * city). Next goes to the match readme when a coach was chosen by id, else asks the server to
 * assign one.
 */
public class CoachApplyCommFragment extends CoachFragment implements View.OnClickListener {
	EditText mobileText;
	EditText lineIdText;
	EditText skypeIdText;
	EditText emailText;
	EditText countryText;
	EditText cityText;

	/**
	 * Used when the framework recreates the fragment.
	 */
	public CoachApplyCommFragment() {
	}

	public CoachApplyCommFragment(Context context) {
		super(context);
	}

	@Override
	int getNavIndex() {
		return 0;
	}

	@Override
	void inflateContent(LayoutInflater inflater, View pageView) {
		ViewGroup contentView = (ViewGroup) pageView.findViewById(R.id.cca_content);
		View buttonArea = pageView.findViewById(R.id.cca_btn_area);
		View commView = inflater.inflate(R.layout.coach_apply_comm, contentView, true);
		mobileText = (EditText) commView.findViewById(R.id.ccac_mobile);
		bindField(mobileText, "mobile");
		lineIdText = (EditText) commView.findViewById(R.id.ccac_line_id);
		bindField(lineIdText, "lineId");
		skypeIdText = (EditText) commView.findViewById(R.id.ccac_skype_id);
		bindField(skypeIdText, "skypeId");
		emailText = (EditText) commView.findViewById(R.id.ccac_email);
		bindField(emailText, "email");
		countryText = (EditText) commView.findViewById(R.id.ccac_country);
		bindField(countryText, "country");
		cityText = (EditText) commView.findViewById(R.id.ccac_city);
		bindField(cityText, "city");
		// The button area is shared between pages. This page shows it, and the questionnaire-sent
		// page hides it.
		buttonArea.setVisibility(View.VISIBLE);
		ImageButton prevButton = (ImageButton) buttonArea.findViewById(R.id.cca_btn_1);
		prevButton.setOnClickListener(this);
		ImageButton nextButton = (ImageButton) buttonArea.findViewById(R.id.cca_btn_2);
		nextButton.setImageResource(R.drawable.btn_next_45);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any button other than Previous counts as Next. The && chain stops at the first field
		// saveField rejects, so later fields are not saved.
		if (v.getId() == R.id.cca_btn_1) {
			// 返回基本资料
			getActivity().finish();
			// Finishing first means the basic page replaces this activity instead of stacking on
			// it.
			startActivity(buildIntent(PageType.TYPE_BASIC));
		} else if (saveField(mobileText, "mobile", getString(R.string.ccac_mobile), true)
				&& saveField(lineIdText, "lineId", getString(R.string.ccac_line_id), false)
				&& saveField(skypeIdText, "skypeId", getString(R.string.ccac_skype_id), false)
				&& saveField(emailText, "email", getString(R.string.ccac_email), true)
				&& saveField(countryText, "country", getString(R.string.ccac_country), false)
				&& saveField(cityText, "city", getString(R.string.ccac_city), false)) {
			// A coach id confirmed on the coach view means the user asks for that coach.
			String advisorId = getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE)
					.getString("advisorId", "");
			// An empty or absent id means no coach was chosen.
			if (advisorId.length() > 0) {
				getActivity().finish();
				startActivity(buildIntent(PageType.TYPE_MATCH_README));
			} else {
				// 后台申请分配教练
				new SubmitTask(this).execute(new Void[0]);
			}
		}
	}
}
