/*
 * Shows the terms page before submitting an advisor match, with a text naming the introducer when
 * one is set, plus the advisor name and id. The agree button runs CoachMatchTask only when the
 * checkbox is ticked; that task keeps its progress dialog in this fragment's progressDialog field
 * and submits infoCache as the form. The other button returns to the match page.
 */
package com.evnovel.fit24.coach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;

import java.util.HashMap;
import java.util.Map;

public class CoachMatchReadmeFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Starts as the form shared through CoachFragment.infoCache; it is null when no form page has
	 * filled it since the process started.
	 */
	Map infoCache = CoachFragment.infoCache;
	/**
	 * Set by CoachMatchTask.onPreExecute and dismissed by its handleResult.
	 */
	ProgressDialog progressDialog;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.coach_readme, container, false);

		TextView title = (TextView) view.findViewById(R.id.ccah_title);
		title.setText(R.string.ccah_match_readme_title);

		// 有推荐人时显示推荐说明
		TextView desc = (TextView) view.findViewById(R.id.ccah_desc);

		
		// Rebuilt after a restart before any form page, the form comes back from per_info.pref.
		if (infoCache == null) {
			infoCache = CoachFragment.infoCache = new HashMap();
			CoachFragment.loadPreferences(getActivity());
		}
		// A missing advisor id shows as empty instead of "null".
		String coachId = (String) infoCache.get("advisorId");
		if (coachId == null) {
			coachId = "";
		}
		// An empty or null introducer name selects the shorter text without the introducer.
		if (CoachActivity.introducerName != null
				&& CoachActivity.introducerName.length() > 0) {
			desc.setText(this.getString(R.string.ccah_match_introducer_readme,
					CoachActivity.introducerName, CoachActivity.advisorName,
					coachId));		
		} else {
			desc.setText(this.getString(R.string.ccah_match_readme,
					CoachActivity.advisorName, coachId));

		}

		Button btn1 = (Button) view.findViewById(R.id.ccah_btn_1);
		btn1.setOnClickListener(this);

		Button btn2 = (Button) view.findViewById(R.id.ccah_btn_2);
		btn2.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ccah_btn_2) {
			// 检查是否选择同意
			CheckBox checkbox = (CheckBox) getView().findViewById(
					R.id.ccah_checkbox);
			// Without agreement an error dialog is shown and nothing is submitted.
			if (!checkbox.isChecked()) {
				// 要求必须同意
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.err_title)
						.setMessage(R.string.err_need_check)
						.setNegativeButton(R.string.ok, null).show();
			} else {
				// 已勾选，开始提交
				// 后台呼叫匹配
				new CoachMatchTask(this).execute(new Void[0]);
			}
		} else {
			// 返回到匹配资料
			Intent i = new Intent(getActivity(), CoachActivity.class);
			i.putExtra(CoachActivity.EXTRA_TYPE,
					PageType.TYPE_COACH_MATCH.ordinal());
			// The current activity is finished so back does not return to this page.
			getActivity().finish();
			startActivity(i);
		}
	}
}
