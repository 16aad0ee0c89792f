/*
 * Positive-button handler of the weight help dialog. It starts StoreActivity from the profile
 * fragment with a fixed "init" extra.
 */
package com.evnovel.fit24;

import android.content.DialogInterface;
import android.content.Intent;

import com.evnovel.fit24.store.StoreActivity;

class StoreLaunchListener implements android.content.DialogInterface.OnClickListener {

	WeightHelpClickListener weightHelpListener;
	
	StoreLaunchListener(WeightHelpClickListener listener)
	{
		weightHelpListener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(weightHelpListener.userInfoFragment.getActivity(), StoreActivity.class);
		i.putExtra("init", "dretec_bs_157");
		weightHelpListener.userInfoFragment.startActivity(i);
	}

}
