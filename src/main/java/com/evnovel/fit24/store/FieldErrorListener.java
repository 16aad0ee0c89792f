/*
 * Handles dismissal of the empty-field alert; its click does nothing beyond closing the dialog.
 */
package com.evnovel.fit24.store;

import android.content.DialogInterface;

class FieldErrorListener implements DialogInterface.OnClickListener {
    final ContactFragment fragment;

    FieldErrorListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
