/*
 * Supplies the rows of the body-metric list in one of two modes chosen by setMode, number metrics
 * or size metrics, each described by parallel resource arrays indexed by row position. Each row
 * looks up the record for its key in the owner's list for the mode or in its pending items, and
 * creates a placeholder in the pending items when there is none. The BMI and resting-metabolism
 * rows are recomputed from the weight record and the profile preferences. The value button carries
 * an EntryTag with the row's bounds, step, unit and scale, and the up and down buttons carry the
 * value button, with all three clicks going to BodyFragment. setMode must run before rows are
 * drawn; until then getCount is 0.
 */
package com.evnovel.fit24.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovel.fit24.R;
import com.evnovel.fit24.WeightUtil;
import com.evnovel.fit24.records.RecordEntry;
import com.evnovel.fit24.records.DefaultValueStore;

import java.util.Iterator;
import java.util.List;

// Adapter for the body metric list (number rows or size rows)
class MetricAdapter extends BaseAdapter {

    /**
     * The arrays of the active mode, swapped by setMode between the number and size sets.
     */
    String[] titles, subtitles, units, keys, boundaries;
    TypedArray drawables;
    /**
     * The owner's record list for the active mode, searched by findRecord before the pending
     * items.
     */
    List<RecordEntry> records;

    final BodyFragment owner;
    Context context;

    // Parallel arrays for each category
    String[] numberTitles, numberSubtitles, numberUnits, numberKeys, numberBoundaries;
    TypedArray numberDrawables;
    /**
     * Size rows have no unit array; their unit and scale come from the owner's unitLabel and
     * unitFactor.
     */
    String[] sizeTitles, sizeSubtitles, sizeUnits, sizeKeys, sizeBoundaries;
    TypedArray sizeDrawables;

    public MetricAdapter(BodyFragment fragment, Context context) {
        owner = fragment;
        this.context = context;

        // Load metric rows from resources
        Resources res = context.getResources();

        numberTitles = res.getStringArray(R.array.number_titles);
        numberSubtitles = res.getStringArray(R.array.number_subtitles);
        numberUnits = res.getStringArray(R.array.number_units);
        numberKeys = res.getStringArray(R.array.number_keys);
        numberBoundaries = res.getStringArray(R.array.number_boundarys);
        numberDrawables = res.obtainTypedArray(R.array.number_drawables);

        sizeTitles = res.getStringArray(R.array.size_titles);
        sizeSubtitles = res.getStringArray(R.array.size_subtitles);
        sizeUnits = null;
        sizeKeys = res.getStringArray(R.array.size_keys);
        sizeBoundaries = res.getStringArray(R.array.size_boundarys);
        sizeDrawables = res.obtainTypedArray(R.array.size_drawables);
    }

    /**
     * Returns -1 when there is no saved or edited weight, or no height (the stored default "0");
     * with height 170 and weight 65 it gives 65 / 1.7 / 1.7, about 22.5.
     */
    private float calculateBmi() {
        // BMI = weight(kg) / (height(m))^2
        SharedPreferences sp = owner.getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE);
        String htStr = sp.getString("height", "0");
        float height = Float.parseFloat(htStr);

        float bmi = -1.0f;
        RecordEntry wtRec = findRecord("weight");
        // The weight counts only once edited (dirty) or saved (id not -1), so a placeholder
        // default weight gives no BMI.
        if (wtRec != null && (wtRec.dirty || wtRec.id != -1) && height > 0) {
            float wt = wtRec.value;
            // Height is stored in centimetres, hence the division by 100.
            bmi = wt / (height / 100f) / (height / 100f);
        }
        return bmi;
    }

    /**
     * Returns the first record named key in the active list, then in the owner's pending items;
     * before setMode has set records it returns null without searching.
     */
    private RecordEntry findRecord(String key) {
        if (records != null) {
            Iterator<RecordEntry> it = records.iterator();

            while (it.hasNext()) {
                RecordEntry record = it.next();
                if (record.name.equals(key)) {
                    return record;
                }
            }

            // Also check pending metric items that haven't been saved yet
            Iterator<RecordEntry> pit = owner.pendingItems.iterator();
            while (pit.hasNext()) {
                RecordEntry record = pit.next();
                if (record.name.equals(key)) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 until a weight has been edited or saved; a missing height or age counts as 0.
     */
    private float calculateBmr() {
        SharedPreferences sp = owner.getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE);
        float height = Float.parseFloat(sp.getString("height", "0"));
        float age = Float.parseFloat(sp.getString("age", "0"));
        float basal = -1.0f;
        RecordEntry wtRec = findRecord("weight");
        if (wtRec != null && (wtRec.dirty || wtRec.id != -1)) {
            float wt = wtRec.value;
            String gender = sp.getString("gender", "female");
            if (gender.equalsIgnoreCase("male")) {
                // For a male of 70 kg, 175 cm and 30 years: 962.5 + 875 - 202.8 + 66, about
                // 1700.7; any other gender value uses the second formula, e.g. 60 kg, 160 cm and
                // 30 years give about 1384.2.
                basal = 13.75f * wt + height * 5.0f - 6.76f * age + 66.0f;
            } else {
                basal = 9.56f * wt + height * 1.85f - 4.68f * age + 655.0f;
            }
        }
        return basal;
    }

    private String getWeightUnit() {
        SharedPreferences prefs = owner.getActivity().getSharedPreferences("data.pref", Context.MODE_PRIVATE);
        boolean useKg = prefs.getBoolean("use_kg_unit", true);
        return useKg ? owner.getString(R.string.kg) : owner.getString(R.string.lb);
    }

    /**
     * Selects the arrays and the owner's record list for number or size mode and redraws the list.
     */
    public void setMode(boolean numberMode) {
        drawables = numberMode ? numberDrawables : sizeDrawables;
        titles = numberMode ? numberTitles : sizeTitles;
        subtitles = numberMode ? numberSubtitles : sizeSubtitles;
        units = numberMode ? numberUnits : sizeUnits;
        keys = numberMode ? numberKeys : sizeKeys;
        records = numberMode ? owner.numberItems : owner.sizeItems;
        boundaries = numberMode ? numberBoundaries : sizeBoundaries;
        notifyDataSetChanged();
    }

    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    public Object getItem(int pos) {
        return titles == null ? "" : titles[pos];
    }

    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Fills one row: icon, title, subtitle, the value in its display unit and step, and the tags
     * and listeners that let BodyFragment edit the record.
     */
    public View getView(final int pos, View cv, ViewGroup parent) {
        if (cv == null) {
            cv = LayoutInflater.from(context).inflate(R.layout.body_entry, null);
        }

        ImageView view = (ImageView) cv.findViewById(R.id.be_icon);
        if (drawables != null) {
            view.setImageDrawable(drawables.getDrawable(pos));
        }
        TextView top = (TextView) cv.findViewById(R.id.be_title);
        if (titles != null) {
            top.setText(titles[pos]);
        }
        TextView name = (TextView) cv.findViewById(R.id.be_subtitle);
        if (subtitles != null) {
            String subtitle = subtitles[pos];
            if (subtitle != null && subtitle.length() != 0) {
                name.setText(subtitle);
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
            }
        }
        RecordEntry data = findRecord(keys[pos]);
        // Number rows take their unit from the resource array with scale 1; size rows use the
        // owner's current unit label and factor.
        String unit = owner.numberMode ? units[pos] : owner.unitLabel;
        float unitFactor = owner.numberMode ? 1f : owner.unitFactor;
        // The unit text "WEIGHT" is a marker replaced by the kg or lb label from the preferences.
        if (unit.equals("WEIGHT")) {
            unit = getWeightUnit();
            // the weight is stored in kg and shown in the unit of its label
            if (unit.equals(owner.getString(R.string.lb)))
                unitFactor = 2.2046225f;
        }
        // Each boundary entry is "max,min,default,step", e.g. "200,0,50,0.5" gives max 200, min 0,
        // default 50 and step 0.5.
        String[] bounds = boundaries[pos].split(",");

        int maxVal = Integer.parseInt(bounds[0]);
        int minVal = Integer.parseInt(bounds[1]);
        float defaultVal = Float.parseFloat(bounds[2]);
        float precision = Float.parseFloat(bounds[3]);
        // The weight row uses the app's weight step instead of the step in its boundary entry.
        if (keys[pos].equals("weight")) {
            precision = WeightUtil.getWeightStep(owner.getActivity());
        }
        SharedPreferences pref = owner.getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE);

        if (keys[pos].equals("bodyAge")) {
            String age = pref.getString("age", null);
            if (age != null) {
                try {
                    // The profile age becomes the default body age, cut to a whole number, e.g.
                    // "34.7" gives 34; text that does not parse keeps the boundary default.
                    defaultVal = Float.valueOf(Float.parseFloat(age)).intValue();
                } catch (Exception e) {
                    ;
                }
            }
        }

        // Create pending record if none exists
        if (data == null) {
            // The placeholder is not dirty and has id -1, so it is drawn in the placeholder
            // colour; its value is the stored default for the key, or the boundary default.
            data = new RecordEntry();
            data.id = -1;
            data.date = owner.dateKey;
            data.name = keys[pos];
            data.type = owner.numberMode ? RecordEntry.TYPE_NUMBER : RecordEntry.TYPE_SIZE;
            data.value = DefaultValueStore.getInstance(owner.getActivity()).getValue(keys[pos], defaultVal);
            data.dirty = false;
            data.owner = owner.recordRef;
            // Adding it to the pending items lets findRecord return the same placeholder when the
            // row is drawn again, rather than creating another.
            owner.pendingItems.add(data);
        }

        Button valueButton = (Button) cv.findViewById(R.id.be_val);

        // BMI is only replaced when it can be computed; otherwise the row keeps its stored or
        // default value.
        if (keys[pos].equals("bmi")) {
            float bmiVal = calculateBmi();
            if (bmiVal > 0f) {
                data.value = bmiVal;
                data.dirty = true;
            }
        }
        if (keys[pos].equals("restingMetabolism")) {
            // Resting metabolism is recomputed only while the auto_bmr preference is on, which it
            // is by default.
            boolean autoCalcBmr = pref.getBoolean("auto_bmr", true);
            if (autoCalcBmr) {
                float bmrVal = calculateBmr();
                if (bmrVal > 0f) {
                    data.value = bmrVal;
                    data.dirty = true;
                }
            }
        }
        // The step sets the decimals: 1 or more shows none, below 0.1 shows two and anything
        // between shows one, e.g. step 0.5 with 65.3 kg shows "65.5" plus the unit.
        if (precision >= 1.0f) {
            valueButton.setText(String.format("%.0f%s", WeightUtil.roundToStep(data.value * unitFactor, precision), unit));
        } else if (precision < 0.1) {
            valueButton.setText(String.format("%.02f%s", WeightUtil.roundToStep(data.value * unitFactor, precision), unit));
        } else {
            valueButton.setText(String.format("%.01f%s", WeightUtil.roundToStep(data.value * unitFactor, precision), unit));
        }
        owner.placeholderColor = owner.getResources().getColor(R.color.light_gray);
        owner.textColor = owner.getResources().getColor(R.color.bv_value);
        int rowColor;
        // Only an unsaved, unedited placeholder uses the placeholder colour; saved or edited
        // values use the value colour.
        if (data.id == -1 && !data.dirty) {
            rowColor = owner.placeholderColor;
        } else {
            rowColor = owner.textColor;
        }
        valueButton.setTextColor(rowColor);
        valueButton.setTag(new EntryTag(this, data, maxVal, minVal, precision, unit, unitFactor));
        valueButton.setOnClickListener(owner);
        ImageButton downButton = (ImageButton) cv.findViewById(R.id.be_down);
        // The arrow buttons carry the value button, so the click handler can reach the row's
        // EntryTag through it.
        downButton.setTag(valueButton);
        downButton.setOnClickListener(owner);
        ImageButton upButton = (ImageButton) cv.findViewById(R.id.be_up);
        upButton.setTag(valueButton);
        upButton.setOnClickListener(owner);
        return cv;
    }
}
