/*
 * Closes the whole hosting activity when the backward page's button is tapped, rather than popping
 * a single fragment.
 */
package com.evnovel.fit24.coach;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CoachBackwardFragment fragment;

    BackClickListener(CoachBackwardFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().finish();
    }
}
