/*
 * Looks up an advisor code in the background and answers with one of three dialogs: a not-found
 * error, a network error, or a confirmation whose OK button goes to ConfirmCoachClickListener.
 * onPreExecute stores a progress dialog in the owning CoachViewFragment, and showResult dismisses
 * that same dialog, so the two run in that order on the UI thread. A successful lookup also writes
 * the upper-cased name into the static CoachActivity.advisorName for later pages.
 */
package com.evnovel.fit24.coach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.AdvisorApi;

class AdvisorLookupTask extends AsyncTask {
	// 未知错误
	String errorSentinel = "ERROR";

	/**
	 * Reads only the first argument, so the task must be executed with at least one code.
	 */
	protected String lookupAdvisor(String... coachId) {
		String ret = null;
		try {
			// Any exception from the call, whatever its kind, turns into errorSentinel.
			ret = AdvisorApi.validateAdvisor(fragment.getActivity(), coachId[0]);
		} catch (Exception e) {
			ret = errorSentinel;
		}

		return ret;
	}

	protected void showResult(String ret) {
		this.fragment.progressDialog.dismiss();
		// 失败
		if (ret == null) {
			// Null means the server found no advisor for the code; the confirmation message later
			// shows the name in its original case.
			new AlertDialog.Builder(fragment.getActivity())
					.setTitle(R.string.err_title)
					.setMessage(fragment.getString(R.string.coach_err))
					.setPositiveButton(R.string.ok, null).show();

		} else if (ret.equals(errorSentinel)) {
			// 网络未知错误
			new AlertDialog.Builder(fragment.getActivity())
					.setTitle(R.string.err_title)
					.setMessage(fragment.getString(R.string.network_err))
					.setPositiveButton(R.string.ok, null).show();

		} else {
			// 成功
			CoachActivity.advisorName = ret.toUpperCase(); //coach code给大写；			
			
			// 确认问题
			new AlertDialog.Builder(fragment.getActivity())
					.setTitle(R.string.confirm_coach_title)
					.setMessage(
							fragment.getString(R.string.confirm_coach_msg, ret))
					.setPositiveButton(R.string.ok,
							new ConfirmCoachClickListener(this))
					.setNegativeButton(R.string.cancel, null).show();
		}
	}

	final CoachViewFragment fragment;

	AdvisorLookupTask(CoachViewFragment coachViewFragment) {
		super();
		this.fragment = coachViewFragment;
	}
		
	@Override
	protected Object doInBackground(Object ... arguments) {
		return lookupAdvisor((String[])arguments);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String)result);
	}

	@Override
	protected void onPreExecute() {
		// 显示正在下载的对话框
		fragment.progressDialog = ProgressDialog.show(fragment.getActivity(),
				fragment.getString(R.string.loading),
				fragment.getString(R.string.please_wait));
	}
}
