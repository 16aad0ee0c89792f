/*
 * Reacts to the page shown by CoachFragment.showWebPage closing its own window: it dismisses the
 * dialog holding the WebView, shows a wait dialog, and checks the coach status on a new thread
 * through NetworkCheckRunnable, whose result later dismisses that wait dialog on the UI thread.
 */
package com.evnovel.fit24.coach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evnovel.fit24.R;

class CloseWindowChromeClient extends WebChromeClient {
    final CoachFragment host;
    private final AlertDialog alertDialog;

    CloseWindowChromeClient(CoachFragment host, AlertDialog alertDialog) {
        super();
        this.host = host;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        alertDialog.dismiss();
        ProgressDialog progressDialog = new ProgressDialog(host.getActivity());
        progressDialog.setTitle(R.string.loading);
        progressDialog.setMessage(host.getActivity().getString(R.string.please_wait));
        progressDialog.show();
        new Thread(new NetworkCheckRunnable(this, progressDialog)).start();
    }
}
