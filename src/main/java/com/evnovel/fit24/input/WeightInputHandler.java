/*
 * Takes the weight chosen in the ruler dialog, converts it from the display unit back to kilograms
 * and stores it in DailyFragment's weightRecord, creating a new entry and adding it to the day's
 * measurements when the day has none. The record is only marked dirty here; DailyFragment saves it
 * in shiftDay or onPause. The weight on screen is then redrawn.
 */
package com.evnovel.fit24.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.evnovel.fit24.R;
import com.evnovel.fit24.ValueSelectListener;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.RecordEntry;

// Callback when weight is set from the ruler dialog
class WeightInputHandler implements ValueSelectListener {

    final DailyFragment owner;

    WeightInputHandler(DailyFragment fragment) {
        owner = fragment;
    }

    public void onValueSelected(float value, String unit) {
        SharedPreferences prefs = owner.getActivity().getSharedPreferences("data.pref", Context.MODE_PRIVATE);
        boolean isMetric = prefs.getBoolean("use_kg_unit", true);
        float scale = isMetric ? 1 : owner.poundsPerKg;
        if (owner.weightRecord == null) {
            owner.weightRecord = new RecordEntry();
            owner.weightRecord.id = -1;
            owner.weightRecord.date = ((DailyRecord) owner.dayRef.get()).dateText;
            owner.weightRecord.name = "weight";
            owner.weightRecord.type = RecordEntry.TYPE_NUMBER;
            owner.weightRecord.owner = owner.dayRef;
            ((DailyRecord) owner.dayRef.get()).measurements.add(owner.weightRecord);
        }
        // Stored in kilograms: 154 picked in pounds becomes 154 / 2.2046225, about 69.85 kg.
        owner.weightRecord.value = value / scale;
        owner.weightRecord.dirty = true;
        ((DailyRecord) owner.weightRecord.owner.get()).hasData = true;
        // Finds the views through the activity rather than the fragment's root.
        owner.showWeight((TextView) owner.getActivity().findViewById(R.id.dv_weight), (TextView) owner.getActivity().findViewById(R.id.dv_unit));
    }

}
