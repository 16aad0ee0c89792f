package com.evnovel.fit24.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovel.fit24.R;

/**
 * Page after the assign request: opens the questionnaire the server gave in the web dialog. When
 * the questionnaire closes itself, CloseWindowChromeClient fetches the status and shows its page.
 */
public class CoachApplyEmailFragment extends CoachFragment implements View.OnClickListener {
	public CoachApplyEmailFragment() {
	}

	public CoachApplyEmailFragment(Context context) {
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
		// With attachToRoot true, inflate returns contentView itself, not the new layout;
		// findViewById still reaches ccae_open inside it.
		View emailView = inflater.inflate(R.layout.coach_apply_email, contentView, true);
		emailView.findViewById(R.id.ccae_open).setOnClickListener(this);
		// The shared buttons stay hidden; this page moves on only after the questionnaire closes.
		buttonArea.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// 打开问卷
		showWebPage(getActivity().getSharedPreferences("coach.pref", Context.MODE_PRIVATE)
				.getString("coach_questionnaire", ""));
	}
}
