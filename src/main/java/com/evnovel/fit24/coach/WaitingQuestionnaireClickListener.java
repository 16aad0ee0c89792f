/*
 * Opens the coach's questionnaire link in the web dialog; the waiting page attaches it only when a
 * coach_questionnaire entry exists.
 */
package com.evnovel.fit24.coach;

import android.view.View;

import java.util.Map;

class WaitingQuestionnaireClickListener implements View.OnClickListener {
    final CoachApplyWaitingFragment fragment;
    private final Map coachInfo;

    WaitingQuestionnaireClickListener(CoachApplyWaitingFragment fragment, Map coachInfo) {
        this.fragment = fragment;
        this.coachInfo = coachInfo;
    }

    @Override
    public void onClick(View v) {
        fragment.showWebPage((String)coachInfo.get("coach_questionnaire"));
    }
}
