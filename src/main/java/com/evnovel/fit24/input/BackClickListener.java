/*
 * Closes the diary screen by popping the fragment back stack when the mood editor's back or OK
 * button is tapped.
 */
package com.evnovel.fit24.input;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final DiaryFragment fragment;

    BackClickListener(DiaryFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
