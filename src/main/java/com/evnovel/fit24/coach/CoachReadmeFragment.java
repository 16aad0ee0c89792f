/*
 * Shows the terms page at the start of a coach application. The agree button opens the
 * basic-information page only when the checkbox is ticked, and the other button goes back to the
 * coach-code page; both leave by finishing this activity and starting a new CoachActivity with
 * that page's ordinal.
 */
package com.evnovel.fit24.coach;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;

public class CoachReadmeFragment extends BaseFragment implements
		View.OnClickListener {

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.coach_readme, container, false);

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
			// Without a tick only an error dialog appears and the page stays.
			if (!checkbox.isChecked()) {
				// 要求必须同意
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.err_title)
						.setMessage(R.string.err_need_check)
						.setNegativeButton(R.string.ok, null).show();
			} else {
				// 已勾选，开始提交
				Intent i = new Intent(getActivity(), CoachActivity.class);
				i.putExtra(CoachActivity.EXTRA_TYPE,
						PageType.TYPE_BASIC.ordinal());
				getActivity().finish();
				startActivity(i);
			}
		} else {
			// TYPE_NONE makes the new activity show CoachViewFragment.
			Intent i = new Intent(getActivity(), CoachActivity.class);
			i.putExtra(CoachActivity.EXTRA_TYPE,
					PageType.TYPE_NONE.ordinal());
			getActivity().finish();
			startActivity(i);
		}
	}
}
