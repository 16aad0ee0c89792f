/*
 * Handles dismissal of the alert shown when no contact time is chosen; its click does nothing
 * further.
 */
package com.evnovel.fit24.store;

import android.content.DialogInterface;

class RadioErrorListener implements DialogInterface.OnClickListener {
    final ContactFragment fragment ;

    RadioErrorListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
