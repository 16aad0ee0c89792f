package com.evnovel.fit24.coach;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.KeyboardActionBar;
import com.evnovel.fit24.R;

/**
 * Coach page for a user without a coach: a coach id is looked up (AdvisorLookupTask) from the bar
 * shown over the keyboard, or the user applies without an id and gets a coach assigned.
 */
public class CoachViewFragment extends BaseFragment implements View.OnClickListener {
	/** The id last looked up; the confirm step saves it as advisorId. */
	String coachId;
	ProgressDialog progressDialog;
	EditText coachIdText;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.coach_view, container, false);
		coachIdText = (EditText) view.findViewById(R.id.cv_coach_id);
		KeyboardActionBar actionBar = (KeyboardActionBar) view.findViewById(R.id.cv_keyboard_bar);
		// 键盘弹出时显示查询栏
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardVisibilityListener(this, coachIdText, actionBar));
		// Both buttons share this listener; any id other than cv_lookup is treated as apply.
		view.findViewById(R.id.cv_lookup).setOnClickListener(this);
		view.findViewById(R.id.cv_apply).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cv_lookup) {
			coachId = coachIdText.getText().toString();
			// A String[] is passed as the whole varargs array; the task reads it as String[].
			new AdvisorLookupTask(this).execute(new String[] { coachId });
		} else {
			// Applying without an id: a coach id confirmed earlier no longer applies.
			getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE).edit()
					.remove("advisorId").commit();
			// infoCache is a static field of CoachFragment and can be null here, so it is checked
			// before the key is removed.
			if (CoachFragment.infoCache != null) {
				CoachFragment.infoCache.remove("advisorId");
			}
			Intent i = new Intent(getActivity(), CoachActivity.class);
			// The page travels as its ordinal, so reordering PageType changes which page this
			// intent opens.
			i.putExtra(CoachActivity.EXTRA_TYPE, PageType.TYPE_README.ordinal());
			// Finishing this screen keeps it off the back stack; the started CoachActivity takes
			// its place.
			getActivity().finish();
			startActivity(i);
		}
	}
}
