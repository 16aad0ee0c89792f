/*
 * Receives the value chosen in the picker that showNumberPicker opens, writes it into the edited
 * entry and marks the entry and its day as changed. The label shows the value cut to a whole
 * number plus the suffix, so 1500.0 with "cc" shows 1500cc. The entry keeps the value unrounded.
 */
package com.evnovel.fit24.input;

import android.view.View;
import android.widget.Button;

import com.evnovel.fit24.ValueSelectListener;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.RecordEntry;

class DiaryValueListener implements ValueSelectListener {
    private final View button;
    private final String suffix;
    private final RecordEntry item;
    final DiaryFragment fragment;

    DiaryValueListener(DiaryFragment f, View button, String suffix, RecordEntry item) {
        this.fragment = f;
        this.button = button;
        this.suffix = suffix;
        this.item = item;
    }

    @Override
    public void onValueSelected(float value, String unit) {
        Button btn = (Button) this.button;
        int selected = (int) value;
        // Only the water picker drives the volume used by the step buttons.
        if (item == fragment.waterItem) {
            fragment.volume = selected;
        }
        btn.setText(String.format("%d%s", selected, suffix));
        item.value = value;
        item.dirty = true;
        ((DailyRecord) item.owner.get()).hasData = true;
    }
}
