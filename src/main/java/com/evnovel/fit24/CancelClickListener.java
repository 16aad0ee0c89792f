package com.evnovel.fit24;

import android.content.DialogInterface;

/**
 * Negative-button handler of the weight help dialog; WeightHelpClickListener passes itself in.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	WeightHelpClickListener weightHelpListener;
	
	CancelClickListener(WeightHelpClickListener listener)
	{
		weightHelpListener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing to do; the dialog just closes
	}

}
