/*
 * Submits the advisor match form in the background and routes the user by result: the waiting page
 * on success, a toast on a network failure, or the fail page when the server refused. submitMatch
 * turns appointAdvisor's boolean plus its refused flag into one of three codes, and handleResult
 * branches on them on the UI thread after dismissing the dialog onPreExecute stored in the
 * fragment.
 */
package com.evnovel.fit24.coach;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.AdvisorApi;

class CoachMatchTask extends AsyncTask {
	/**
	 * Result codes 0, 1 and 2, fixed in the constructor; handleResult treats any code other than
	 * the first two as a refusal.
	 */
	final int resultOk;
	final int resultNetworkError;
	final int resultFailed;

	protected Integer submitMatch(Void... arguments) {

		boolean success = false;

		// appointAdvisor sets refused[0] when the server refused the appointment with a reason,
		// which leads to the failed branch.
		boolean[] refused = {false};
		success = AdvisorApi.appointAdvisor(fragment.getActivity(),
				fragment.infoCache, refused);

		// 按照结果显示不同面板
		int ret = 0;
		// Success wins over the flag; a false result with refused[0] still false counts as a
		// network error.
		if (success) {
			ret = resultOk;
		} else if (refused[0]) {
			ret = resultFailed;
		} else {
			ret = resultNetworkError;
		}

		return Integer.valueOf(ret);
	}

	protected void handleResult(Integer ret) {
		this.fragment.progressDialog.dismiss();

		if (ret.intValue() == resultOk) {
			// 成功转到等待状态
			Intent i = new Intent(fragment.getActivity(), CoachActivity.class);
			i.putExtra(CoachActivity.EXTRA_TYPE,
					PageType.TYPE_WAIT_COACH.ordinal());
			// commit writes the removal of waiting_time before the waiting page is started.
			fragment.getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE).edit().remove("waiting_time").commit();
			
			fragment.getActivity().finish();
			fragment.startActivity(i);
		} else if (ret.intValue() == resultNetworkError) {
			// On a network error the user stays on the readme page and can submit again.
			Toast.makeText(fragment.getActivity(),
					this.fragment.getString(R.string.network_err),
					Toast.LENGTH_LONG).show();
		} else {
			// 进入失败面板
			Intent i = new Intent(fragment.getActivity(), CoachActivity.class);
			i.putExtra(CoachActivity.EXTRA_TYPE,
					PageType.TYPE_FAIL.ordinal());
			fragment.getActivity().finish();
			fragment.startActivity(i);
		}

	}

	final CoachMatchReadmeFragment fragment;

	CoachMatchTask(CoachMatchReadmeFragment coachMatchReadmeFragment) {
		super();
		this.fragment = coachMatchReadmeFragment;
		resultOk = 0;
		resultNetworkError = 1;
		resultFailed = 2;
	}

	@Override
	protected Object doInBackground(Object ... arguments) {
		return submitMatch((Void[])arguments);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}

	@Override
	protected void onPreExecute() {
		// 显示正在下载的对话框
		fragment.progressDialog = ProgressDialog.show(fragment.getActivity(),
				fragment.getString(R.string.loading),
				fragment.getString(R.string.please_wait));
	}
}
