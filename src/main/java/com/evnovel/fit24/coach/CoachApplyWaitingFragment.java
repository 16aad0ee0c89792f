/*
 * Shows the waiting page after an application: coach id, name, phone and email from
 * AdvisorApi.loadCoachStatus, a survey button when a questionnaire link exists, a call button, and
 * a reapply option. The reapply button and the no-response text stay hidden until three days have
 * passed since the first time this page was shown, timed by a waiting_time stamp kept in
 * per_info.pref.
 */
package com.evnovel.fit24.coach;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.AdvisorApi;

import java.util.HashMap;
import java.util.Map;

public class CoachApplyWaitingFragment extends CoachFragment {
    public CoachApplyWaitingFragment() {
    }

    public CoachApplyWaitingFragment(Context context) {
        super(context);
    }

    /**
     * Keeps the reapply button and text hidden for 72 hours from the stored stamp; for example, a
     * stamp 80 hours old gives 288,000,000 ms, above the 259,200,000 ms limit, so both show.
     */
    private void updateWaitingState(Button button, TextView textView) {
        SharedPreferences preferences =
                getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE);
        if (preferences.contains("waiting_time")) {
            long duration = System.currentTimeMillis() - preferences.getLong("waiting_time", 0L);
            if (duration > 72L * 3600000L) { // 3 days
                button.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        } else {
            button.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            // First visit: remember when the waiting started
            SharedPreferences.Editor editor = preferences.edit();
            long time = System.currentTimeMillis();
            // commit writes synchronously, so the stamp exists before the next visit reads it;
            // nothing here resets it.
            editor.putLong("waiting_time", time).commit();
        }
    }

    /**
     * Highlights the center tab of the three-step bar.
     */
    @Override
    int getNavIndex() {
        return 1;
    }

    @Override
    void inflateContent(LayoutInflater inflater, View pageView) {
        ViewGroup contentView = (ViewGroup)pageView.findViewById(R.id.cca_content);
        View buttonSegment = pageView.findViewById(R.id.cca_btn_area);
        View coachView = inflater.inflate(R.layout.coach_apply_waiting, contentView, true);
        Map coachInfo = new HashMap();
        AdvisorApi.loadCoachStatus(this.getActivity(), coachInfo);
        TextView coachIdView = (TextView)coachView.findViewById(R.id.cw_coach_name);
        // A missing id or name shows as an empty string rather than the word null.
        String coachId = (String)coachInfo.get("advisorId");
        if (coachId == null) coachId = "";
        String coachName = (String)coachInfo.get("coach_name");
        if (coachName == null) coachName = "";
        coachIdView.setText(new StringBuilder(String.valueOf(coachId)).
                append("\t").append(coachName).toString());
        bindText((TextView)coachView.findViewById(R.id.cw_phone), coachInfo, "coach_phone");
        bindText((TextView)coachView.findViewById(R.id.cw_email), coachInfo, "coach_mail");
        Button surveyButton = (Button)coachView.findViewById(R.id.cw_survey);
        // The survey listener is attached only when the questionnaire key is present in the map.
        if (coachInfo.containsKey("coach_questionnaire")) {
            surveyButton.setVisibility(View.VISIBLE);
            surveyButton.setOnClickListener(new WaitingQuestionnaireClickListener(this, coachInfo));
        } else {
            surveyButton.setVisibility(View.GONE);
        }
        ((Button)coachView.findViewById(R.id.cw_link)).setOnClickListener(
                new CallClickListener(this, coachInfo));
        Button reapplyButton = (Button)coachView.findViewById(R.id.cw_reapply);
        reapplyButton.setOnClickListener(new ReapplyClickListener(this));
        TextView textView = (TextView)coachView.findViewById(R.id.cw_no_res);
        textView.setText(this.getString(R.string.ccae_no_res, new Object[] { coachName }));
        updateWaitingState(reapplyButton, textView);
        // This page has no previous or next step, so the shared button area stays hidden.
        buttonSegment.setVisibility(View.GONE);
    }

    @Override
    String getTitle() {
        return this.getString(R.string.cca_waiting);
    }
}
