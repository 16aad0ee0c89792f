/*
 * Sends the whole shared infoCache to AdvisorApi.assignAdvisor in the background, with a progress
 * dialog kept in host.progressDialog from onPreExecute until handleResult dismisses it. On success
 * the current activity is finished and a new CoachActivity opens on the TYPE_EMAIL page; on
 * failure a network error dialog is shown and the form stays as it is.
 */
package com.evnovel.fit24.coach;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.AdvisorApi;

class SubmitTask extends AsyncTask<Void, Integer, Boolean> {
    final CoachFragment host;

    SubmitTask(CoachFragment host) {
        super();
        this.host = host;
    }

    protected Boolean submit(Void[] params) {
        return AdvisorApi.assignAdvisor(host.getActivity(), CoachFragment.infoCache);
    }

    protected void handleResult(Boolean result) {
        host.progressDialog.dismiss();
        if (result) {
            host.getActivity().finish();
            host.startActivity(host.buildIntent(PageType.TYPE_EMAIL));
        } else {
            host.showMessageDialog(host.getString(R.string.network_err));
        }
    }

    protected void onPreExecute() {
        host.progressDialog = ProgressDialog.show(host.getActivity(),
                host.getString(R.string.loading),
                host.getString(R.string.please_wait));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return submit(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }
}
