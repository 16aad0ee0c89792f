/*
 * Handles the minus, plus and value buttons for the daily defecation count. Minus and plus change
 * the count by one. The value button opens a 0 to 10 number picker instead. Each step updates the
 * label, flags the owning day as having data and marks the entry so onPause saves it.
 */
package com.evnovel.fit24.input;

import android.view.View;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.DailyRecord;

class DefecationTimesClickListener implements View.OnClickListener {
    final DiaryFragment fragment;

    DefecationTimesClickListener(DiaryFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        int delta;

        switch (v.getId()) {
            case R.id.dd_pupu_down:
                delta = -1;
                break;

            case R.id.dd_pupu_up:
                delta = 1;
                break;

            case R.id.dd_pupu_val:
                fragment.showNumberPicker(0, 10, 1, fragment.getString(R.string.times), v);
                return;

            default:
                return;
        }

        fragment.defecationTimesItem.value += delta;

        // Keeps the count non-negative: pressing minus at 0 gives -1, which is reset to 0.
        if (fragment.defecationTimesItem.value < 0) {
            fragment.defecationTimesItem.value = 0;
        }

        fragment.defecationTimesButton.setText((int) fragment.defecationTimesItem.value + fragment.getString(R.string.times));
        ((DailyRecord) fragment.defecationTimesItem.owner.get()).hasData = true;
        fragment.defecationTimesItem.dirty = true;
    }
}
