/*
 * Stores the defecation type picked in the dialog as its list index, so 0, 1 and 2 match the
 * normal, wet and dry labels that bindViews maps back, then flags the day and shows the chosen
 * label.
 */
package com.evnovel.fit24.input;

import android.content.DialogInterface;

import com.evnovel.fit24.records.DailyRecord;

class DefecationTypeDialogListener implements DialogInterface.OnClickListener {
    final DiaryFragment fragment;
    private final String items[];

    DefecationTypeDialogListener(DiaryFragment f, String[] items) {
        this.fragment = f;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.defecationTypeItem.value = which;
        fragment.defecationTypeItem.dirty = true;
        ((DailyRecord) fragment.defecationTypeItem.owner.get()).hasData = true;
        fragment.defecationTypeButton.setText(items[which]);
    }
}
