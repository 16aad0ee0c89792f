/*
 * Starts RelieveTask for the result fragment when the dialog's checkbox is ticked.
 */
package com.evnovel.fit24.coach;

import android.content.DialogInterface;
import android.widget.CheckBox;

class RelieveConfirmClickListener implements DialogInterface.OnClickListener {
	final RelieveClickListener relieveListener;
	private final CheckBox confirmBox;

	RelieveConfirmClickListener(RelieveClickListener relieveListener,
			CheckBox confirmBox) {
		this.relieveListener = relieveListener;
		this.confirmBox = confirmBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An unticked box makes OK just close the dialog without any request.
		if (confirmBox.isChecked()) {
			new RelieveTask(relieveListener.fragment).execute(new Void[0]);
		}
	}

}
