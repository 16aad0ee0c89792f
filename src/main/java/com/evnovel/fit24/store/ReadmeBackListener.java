/*
 * Handles the readme screen's back button by finishing the hosting activity, which leaves the
 * store entirely.
 */
package com.evnovel.fit24.store;

import android.view.View;

class ReadmeBackListener implements View.OnClickListener {
    final ReadmeFragment fragment;

    ReadmeBackListener(ReadmeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();

    }
}
