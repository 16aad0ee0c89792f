/*
 * Closes the contact screen once the user confirms a successful inquiry, by popping the back stack
 * of the ContactFragment that started the task.
 */
package com.evnovel.fit24.store;

import android.content.DialogInterface;

class InquirySuccessListener implements DialogInterface.OnClickListener {
    final InquiryTask task ;

    InquirySuccessListener(InquiryTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //this task start by the ContactFragment
        task.contactFragment.getFragmentManager().popBackStack();
    }
}
