/*
 * Shows the weight help dialog from the profile form's help button. Confirm goes to the store
 * through StoreLaunchListener and cancel uses CancelClickListener; both receive this listener to
 * reach userInfoFragment.
 */
package com.evnovel.fit24;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class WeightHelpClickListener implements OnClickListener {

	UserInfoFragment userInfoFragment;
	
	WeightHelpClickListener(UserInfoFragment fragment)
	{
		userInfoFragment = fragment;
	}
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(userInfoFragment.getActivity());
		builder.setTitle(R.string.weight_help_title);
		builder.setMessage(R.string.weight_help_msg);
		builder.setPositiveButton(
			R.string.weight_help_confirm, new StoreLaunchListener(this));
		builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
		builder.show();
	}

}
