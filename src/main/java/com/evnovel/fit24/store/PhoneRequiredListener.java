/*
 * Handles dismissal of the alert asking for a line id or phone number; its click does nothing
 * further.
 */
package com.evnovel.fit24.store;

import android.content.DialogInterface;

class PhoneRequiredListener implements DialogInterface.OnClickListener {
    final ContactFragment fragment;

    PhoneRequiredListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
