/*
 * Toggles one scoring checkbox of the diary between 0 and 1, swaps its image, marks its entry for
 * saving and moves the fragment's running score by the box's weight.
 */
package com.evnovel.fit24.input;

import android.view.View;
import android.widget.ImageButton;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.RecordEntry;

class CheckboxClickListener implements View.OnClickListener {
    final DiaryFragment fragment;
    private final int step;

    CheckboxClickListener(DiaryFragment f, int step) {
        this.fragment = f;
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        ImageButton ib = (ImageButton) v;
        RecordEntry item = (RecordEntry) v.getTag();
        item.value = item.value == 0 ? 1 : 0;
        ib.setImageResource(item.value == 0 ? R.drawable.checkbox_o : R.drawable.checkbox_i);
        item.dirty = true;
        // Checking adds the weight and unchecking subtracts it: with 20 already shown, checking
        // the 40-point box gives 60, and unchecking it returns 20.
        fragment.score += step * (item.value == 0 ? -1 : 1);
        fragment.scoreView.setText("" + fragment.score);
    }
}
