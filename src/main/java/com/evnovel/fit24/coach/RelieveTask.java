/*
 * Calls AdvisorApi.relieveAdvisor in the background while a progress dialog stored in
 * host.progressDialog blocks the page. onPreExecute runs on the UI thread before the request;
 * onPostExecute passes the result to handleResult, which dismisses the dialog and either replaces
 * the host with a CoachViewFragment in fragment_container or shows a network error.
 */
package com.evnovel.fit24.coach;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.AdvisorApi;

class RelieveTask extends AsyncTask<Void, Integer, Boolean> {
    final CoachFragment host;

    RelieveTask(CoachFragment host) {
        super();
        this.host = host;
    }

    protected Boolean relieve(Void[] params) {
        return AdvisorApi.relieveAdvisor(host.getActivity());
    }

    protected void handleResult(Boolean result) {
        host.progressDialog.dismiss();
        if (result) {
            FragmentTransaction transaction = host.getFragmentManager().beginTransaction();
            transaction.remove(host);
            // Removal and addition share one transaction, so the swap is committed as a single
            // change.
            transaction.add(R.id.fragment_container, new CoachViewFragment());
            transaction.commit();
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
        return relieve(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }
}
