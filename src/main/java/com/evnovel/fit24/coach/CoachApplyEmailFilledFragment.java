package com.evnovel.fit24.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovel.fit24.R;

/**
 * Page telling that the questionnaire was sent; its button closes the activity.
 */
public class CoachApplyEmailFilledFragment extends CoachFragment implements View.OnClickListener {
	/**
	 * Used when the framework recreates the fragment.
	 */
	public CoachApplyEmailFilledFragment() {
	}

	public CoachApplyEmailFilledFragment(Context context) {
		super(context);
	}

	@Override
	int getNavIndex() {
		return 1;
	}

	@Override
	void inflateContent(LayoutInflater inflater, View pageView) {
		ViewGroup contentView = (ViewGroup) pageView.findViewById(R.id.cca_content);
		View buttonArea = pageView.findViewById(R.id.cca_btn_area);
		View filledView = inflater.inflate(R.layout.coach_apply_email_filled, contentView, true);
		filledView.findViewById(R.id.ccaef_close).setOnClickListener(this);
		// Hidden because the page's own close button is the only way on.
		buttonArea.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Closing ends the flow; no page is started after it.
		getActivity().finish();
	}
}
