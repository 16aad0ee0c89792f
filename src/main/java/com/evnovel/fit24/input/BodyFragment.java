/*
 * Lets the user view and edit a day's body entries in two modes, numbers (the day's measurements)
 * and sizes, with a centimetre/inch switch that applies only in size mode. Values change through
 * the up/down buttons in onClick or through a ruler dialog whose choice EntryValueListener writes
 * back. Each path updates the entry's stored value, marks it dirty and flags the day as having
 * data. onPause moves edited pending entries into the day's lists, saves every dirty entry and
 * broadcasts a data-changed intent. The unit choice is stored in the data.pref preferences under
 * use_eng_unit.
 */
package com.evnovel.fit24.input;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;
import com.evnovel.fit24.RulerDialogFragment;
import com.evnovel.fit24.SwitchView;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.RecordEntry;
import com.evnovel.fit24.records.DataTransRecevier;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class handles input and display of body measurements.<br>
 * It has options of english unit and metric unit modes.
 */
public class BodyFragment extends BaseFragment implements View.OnClickListener {
    WeakReference recordRef;
    RelativeLayout unitArea;
    SwitchView unitSwitch;
    Button sizeButton;
    Button numberButton;
    ListView listView;
    MetricAdapter adapter;
    List<RecordEntry> sizeItems;
    List<RecordEntry> numberItems;
    /**
     * Entries kept apart from the day's lists; onPause moves each one that was edited into the
     * list that matches its type.
     */
    List<RecordEntry> pendingItems;
    String unitLabel;
    /**
     * Multiplier from stored centimetres to display units: with inches on, 10 cm shows as about
     * 3.94.
     */
    float unitFactor;
    int textColor;
    boolean useEngUnit;
    /**
     * True in number mode, where the unit area is hidden and a unit change needs no list refresh.
     */
    boolean numberMode;
    int placeholderColor;
    String dateKey;

    public BodyFragment() {
    }

    /**
     * @param dailyRef reference of daily record instance
     */
    public BodyFragment(WeakReference dailyRef) {
        recordRef = dailyRef;
        sizeItems = ((DailyRecord) dailyRef.get()).sizes;
        numberItems = ((DailyRecord) dailyRef.get()).measurements;
        dateKey = ((DailyRecord) dailyRef.get()).dateText;
        pendingItems = new LinkedList();
        // the date finds the day again when the fragment is rebuilt through the empty constructor
        keepDay(dateKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt through the empty constructor after recreation: the day is looked up by its date.
        if (recordRef == null) {
            recordRef = keptDay();
            sizeItems = ((DailyRecord) recordRef.get()).sizes;
            numberItems = ((DailyRecord) recordRef.get()).measurements;
            dateKey = ((DailyRecord) recordRef.get()).dateText;
            pendingItems = new LinkedList();
        }
    }

    /**
     * Recomputes the factor and label from useEngUnit and syncs the switch; the list is redrawn
     * only in size mode, the only mode that shows the unit area.
     */
    final void refreshUnit() {
        // 1 cm = 0.39370078 inch
        unitFactor = useEngUnit ? 0.39370078f : 1f;
        unitLabel = useEngUnit ? getActivity().getString(R.string.inch) : getActivity().getString(R.string.cm);
        unitSwitch.setOpen(useEngUnit);
        if (!numberMode)
            adapter.notifyDataSetChanged();
    }

    /**
     * Opens a ruler for the tapped value button. With min 30, max 200 and scale 0.3937 the ruler
     * runs from 11 to 78.
     */
    private void openEntryDialog(View v) {
        EntryTag tag = (EntryTag) v.getTag();
        if (tag != null) {
            RecordEntry item = tag.record;
            // Min and max are scaled and truncated to int, and the current value is shown in
            // display units.
            RulerDialogFragment rdf = new RulerDialogFragment(
                    (int) (tag.min * tag.scale),
                    (int) (tag.max * tag.scale),
                    tag.precision,
                    0f,
                    tag.unit, null, null,
                    item.value * tag.scale,
                    new EntryValueListener(this, v, tag, item));
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, rdf, rdf.getFragmentTag());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(rdf.getFragmentTag());
            ft.commit();
        }
    }

    /**
     * The active mode's button is disabled so it can't be chosen again, and the unit area appears
     * only for sizes.
     */
    private void showSizeMode() {
        numberMode = false;
        sizeButton.setEnabled(false);
        numberButton.setEnabled(true);
        LinearLayout.LayoutParams pms = (LinearLayout.LayoutParams) sizeButton.getLayoutParams();
        pms.weight = 45;
        sizeButton.setLayoutParams(pms);
        sizeButton.invalidate();
        unitArea.setVisibility(View.VISIBLE);
        adapter.setMode(false);
    }

    private void showNumberMode() {
        numberMode = true;
        sizeButton.setEnabled(true);
        numberButton.setEnabled(false);
        LinearLayout.LayoutParams pms = (LinearLayout.LayoutParams) sizeButton.getLayoutParams();
        pms.weight = 5;
        sizeButton.setLayoutParams(pms);
        unitArea.setVisibility(View.INVISIBLE);
        adapter.setMode(true);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bodyView = inflater.inflate(R.layout.body_view, container, false);
        sizeButton = (Button) bodyView.findViewById(R.id.bv_size);
        sizeButton.setOnClickListener(this);
        numberButton = (Button) bodyView.findViewById(R.id.bv_number);
        numberButton.setOnClickListener(this);
        unitArea = (RelativeLayout) bodyView.findViewById(R.id.bv_unit_area);
        listView = (ListView) bodyView.findViewById(R.id.bv_list);
        unitSwitch = (SwitchView) bodyView.findViewById(R.id.bv_unit_switch);
        unitSwitch.setOnValueChangedListener(new UnitSwitchListener(this));
        adapter = new MetricAdapter(this, getActivity());
        listView.setAdapter(adapter);
        // Starts in number mode, so the refreshUnit call below skips its list refresh on this
        // first pass.
        showNumberMode();

        SharedPreferences pref = getActivity().getSharedPreferences("data.pref", Context.MODE_PRIVATE);
        useEngUnit = pref.getBoolean("use_eng_unit", false);
        refreshUnit();
        return bodyView;
    }

    @Override
    public void onClick(View v) {
        boolean up = false;
        Button btn;
        switch (v.getId()) {
            case R.id.bv_number:
                showNumberMode();
                return;
            case R.id.bv_size:
                showSizeMode();
                return;
            case R.id.be_val:
                openEntryDialog(v);
                return;
            // Up sets its flag and falls through to the down case, which applies the step in
            // either direction.
            case R.id.be_up:
                up = true;
            case R.id.be_down:
                // The up/down buttons carry the value button as tag, which in turn carries the entry tag
                btn = (Button) v.getTag();
                EntryTag tag = (EntryTag) btn.getTag();
                RecordEntry item = tag.record;
                float entryValue = item.value;
                // A step is one precision in display units, so the stored value moves by precision
                // / scale: precision 0.5 at scale 2 adds 0.25 per press.
                item.value = entryValue + (up ? 1 : -1) * tag.precision / tag.scale;
                item.dirty = true;
                ((DailyRecord) item.owner.get()).hasData = true;
                // Precision of 1 or more shows no decimals, below 0.1 two, otherwise one.
                if (tag.precision >= 1f)
                    btn.setText(String.format("%.0f%s", item.value * tag.scale, tag.unit));
                else if (tag.precision < 0.1)
                    btn.setText(String.format("%.02f%s", item.value * tag.scale, tag.unit));
                else
                    btn.setText(String.format("%.1f%s", item.value * tag.scale, tag.unit));
                btn.setTextColor(textColor);
                // A change to the entry named weight also redraws the whole list.
                if (item.name.equals("weight"))
                    adapter.notifyDataSetChanged();
                return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending items join a list once, when edited, and leave the pending list; then every
        // dirty item is saved.
        boolean hasChange = false;
        if (pendingItems != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while moving
            // items out of the list being walked.
            for (Iterator<RecordEntry> it = pendingItems.iterator(); it.hasNext();) {
                RecordEntry item = it.next();
                if (item.dirty) {
                    it.remove();
                    if (item.type == RecordEntry.TYPE_NUMBER)
                        numberItems.add(item);
                    else
                        sizeItems.add(item);
                }
            }
        }

        // The moves come first, so entries edited while pending are saved in this same pass.
        if (numberItems != null) {
            for (RecordEntry item : numberItems) {
                if (item.dirty) {
                    item.save(getActivity());
                    hasChange = true;
                }
            }
        }

        if (sizeItems != null) {
            for (RecordEntry item : sizeItems) {
                if (item.dirty) {
                    item.save(getActivity());
                    hasChange = true;
                }
            }
        }
        // The data-changed broadcast goes out only when at least one entry was saved.
        if (hasChange) {
            Intent updateIntent = new Intent(DataTransRecevier.ACTION_DATA_CHANGED);
            getActivity().sendBroadcast(updateIntent);
        }
    }
}
