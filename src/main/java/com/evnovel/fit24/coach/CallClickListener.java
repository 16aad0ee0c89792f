/*
 * Places a phone call to the waiting page's coach using ACTION_CALL, which dials at once instead
 * of opening the dialer with the number filled in; with no coach_phone entry in the map, the tap
 * does nothing.
 */
package com.evnovel.fit24.coach;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Map;

class CallClickListener implements View.OnClickListener {
    final CoachApplyWaitingFragment fragment;
    private final Map coachInfo;

    CallClickListener(CoachApplyWaitingFragment fragment, Map coachInfo) {
        this.fragment = fragment;
        this.coachInfo = coachInfo;
    }

    @Override
    public void onClick(View v) {
        if (coachInfo.containsKey("coach_phone")) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + coachInfo.get("coach_phone")));
            fragment.startActivity(intent);
        }
    }
}
