/*
 * Runs the coach status request on the thread started by CloseWindowChromeClient, keeping network
 * work off the UI thread, then posts the boolean result to the UI thread through
 * ShowResultRunnable, because the dialog and activity may only be touched there.
 */
package com.evnovel.fit24.coach;

import android.app.Activity;
import android.app.ProgressDialog;

import com.evnovel.fit24.records.AdvisorApi;

class NetworkCheckRunnable implements Runnable {
    final CloseWindowChromeClient chrome;
    private final ProgressDialog progressDialog;

    NetworkCheckRunnable(CloseWindowChromeClient chrome, ProgressDialog progressDialog) {
        this.chrome = chrome;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        boolean ok = AdvisorApi.fetchStatus(chrome.host.getActivity());
        Activity activity = chrome.host.getActivity();
        activity.runOnUiThread(new ShowResultRunnable(this, progressDialog, ok));
    }
}
