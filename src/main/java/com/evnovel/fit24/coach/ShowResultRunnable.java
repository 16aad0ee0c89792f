/*
 * Runs on the UI thread after the status check: it closes the wait dialog, then on success shows
 * the advisor fragment in the CoachActivity, and on failure ends the activity.
 */
package com.evnovel.fit24.coach;

import android.app.ProgressDialog;

class ShowResultRunnable implements Runnable {
    final NetworkCheckRunnable parent;
    private final ProgressDialog progressDialog;
    private final boolean success;

    ShowResultRunnable(NetworkCheckRunnable parent, ProgressDialog progressDialog, boolean success) {
        this.parent = parent;
        this.progressDialog = progressDialog;
        this.success = success;
    }

    @Override
    public void run() {
        progressDialog.dismiss();
        if (success) {
            ((CoachActivity)parent.chrome.host.getActivity()).showAdvisorFragment();
        } else {
            parent.chrome.host.getActivity().finish();
        }
    }
}
