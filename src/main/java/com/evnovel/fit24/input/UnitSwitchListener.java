/*
 * Applies the unit switch: it sets the fragment's flag, stores it under use_eng_unit in data.pref
 * so the next createContentView restores it, and refreshes the units shown.
 */
package com.evnovel.fit24.input;

import android.content.Context;

import com.evnovel.fit24.OnSwitchChangedListener;
import com.evnovel.fit24.SwitchView;

class UnitSwitchListener implements OnSwitchChangedListener {
	final BodyFragment bodyFragment;

	UnitSwitchListener(BodyFragment fragment) {
		bodyFragment = fragment;
	}

	@Override
	public void onSwitchChanged(SwitchView view, boolean isChecked) {
		bodyFragment.useEngUnit = isChecked;
		bodyFragment.getActivity().getSharedPreferences("data.pref", Context.MODE_PRIVATE).edit()
				.putBoolean("use_eng_unit", bodyFragment.useEngUnit).commit();
		bodyFragment.refreshUnit();
	}
}
