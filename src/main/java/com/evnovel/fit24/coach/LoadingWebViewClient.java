/*
 * Shows one progress dialog while each page in the web dialog loads and dismisses it when loading
 * finishes; the same dialog object is reused for every page.
 */
package com.evnovel.fit24.coach;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnovel.fit24.R;

class LoadingWebViewClient extends WebViewClient {
    final CoachFragment host;
    ProgressDialog progressDialog;

    LoadingWebViewClient(CoachFragment host) {
        super();
        this.host = host;
        progressDialog = new ProgressDialog(this.host.getActivity());
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        progressDialog.dismiss();
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        progressDialog.setTitle(R.string.loading);
        progressDialog.setMessage(host.getActivity().getString(R.string.please_wait));
        progressDialog.show();
    }

    /**
     * Loading every link in the same WebView and returning true keeps navigation inside the dialog
     * instead of handing it to another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }
}
