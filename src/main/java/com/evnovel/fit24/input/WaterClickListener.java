/*
 * Handles the minus, plus and value buttons for daily water intake. Minus and plus move the
 * fragment's volume by 100 cc within 0 to 8000. The value button instead opens a picker over the
 * same range in 100 cc steps. The new volume goes to the label and to the water entry, which is
 * then marked so onPause saves it.
 */
package com.evnovel.fit24.input;

import android.view.View;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.DailyRecord;

class WaterClickListener implements View.OnClickListener {
    final DiaryFragment fragment;

    WaterClickListener(DiaryFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        int delta;

        switch (v.getId()) {
            case R.id.dd_down:
                delta = -1;
                break;

            case R.id.dd_up:
                delta = 1;
                break;

            case R.id.dd_val:
                fragment.showNumberPicker(0, 8000, 100, "cc", v);
                return;

            default:
                return;
        }

        fragment.volume += delta * 100;

        if (fragment.volume < 0) {
            fragment.volume = 0;
        }

        // For example, 8000 plus one step gives 8100, which is held at 8000.
        if (fragment.volume > 8000) {
            fragment.volume = 8000;
        }

        fragment.volumeButton.setText(fragment.volume + "cc");
        fragment.waterItem.value = fragment.volume;
        ((DailyRecord) fragment.waterItem.owner.get()).hasData = true;
        fragment.waterItem.dirty = true;
    }
}
