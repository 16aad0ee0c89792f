/*
 * Restarts the application flow: it finishes the waiting activity and opens a new CoachActivity on
 * the TYPE_COACH_MATCH page.
 */
package com.evnovel.fit24.coach;

import android.view.View;

class ReapplyClickListener implements View.OnClickListener {
    final CoachApplyWaitingFragment fragment;

    ReapplyClickListener(CoachApplyWaitingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View buttonView) {
        fragment.getActivity().finish();
        fragment.startActivity(fragment.buildIntent(PageType.TYPE_COACH_MATCH));
    }
}
