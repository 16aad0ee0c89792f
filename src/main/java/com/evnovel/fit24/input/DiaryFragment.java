/*
 * Shows one day's diary screen and saves its edits when the fragment pauses. The screen switches
 * between an editor for scores and tracking and a free-text mood editor. The day's DailyRecord is
 * held through a weak reference, and its extras list is shared as dayItems. Entries the day lacks
 * wait in newItems until they are edited. The listener classes change the entries, score, volume
 * and labels kept here directly and mark entries dirty. onPause saves each dirty entry and the
 * mood record, and it sends a data-changed broadcast when anything was saved.
 */
package com.evnovel.fit24.input;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;
import com.evnovel.fit24.RulerDialogFragment;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.RecordEntry;
import com.evnovel.fit24.records.DataTransRecevier;
import com.evnovel.fit24.records.MoodRecord;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DiaryFragment extends BaseFragment implements View.OnClickListener {
    Button moodButton;
    Button diaryButton;
    RelativeLayout contentLayout;
    boolean diaryMode;
    TextView scoreView;
    Button volumeButton;
    Button defecationTimesButton;
    Button defecationTypeButton;

    /**
     * Weak reference to the DailyRecord being edited; every entry's owner points at it so the
     * listeners can flag the day as having data.
     */
    WeakReference dayRef;
    String date;
    /**
     * The day's own extras list, not a copy, so entries added to it in onPause also appear in the
     * DailyRecord.
     */
    List<RecordEntry> dayItems;
    /**
     * Entries created by getItem for names the day lacks; they stay here until edited.
     */
    List<RecordEntry> newItems;
    RecordEntry waterItem;
    RecordEntry defecationTimesItem;
    RecordEntry defecationTypeItem;
    /**
     * Mood text for the day, either loaded from storage or a blank placeholder that has not been
     * saved.
     */
    MoodRecord diaryRecord;

    /**
     * Sum of the weights of the checked boxes, from 0 to 100 with weights 40, 20, 20 and 20;
     * bindViews rebuilds it each time the diary editor is shown.
     */
    int score = 0;
    /**
     * Water volume in cc, moved by the step buttons and the water picker and seeded from the water
     * entry.
     */
    int volume = 0;

    /**
     * One shared watcher instance, so removing it and adding it again on the mood field never
     * registers it twice.
     */
    TextWatcher textWatcher = new MoodTextWatcher(this);

    public DiaryFragment() {

    }

    /**
     * Takes the day to edit and resolves the water, defecation-count and defecation-type entries
     * up front, so the listeners can use them without further checks.
     */
    public DiaryFragment(WeakReference dayRef) {
        this.dayRef = dayRef;
        date = ((DailyRecord) dayRef.get()).dateText;
        // the date finds the day again when the fragment is rebuilt through the empty constructor
        keepDay(date);
        dayItems = ((DailyRecord) dayRef.get()).extras;
        newItems = new LinkedList<>();

        waterItem = getItem("takenWater");

        defecationTimesItem = getItem("defecationTimes");

        defecationTypeItem = getItem("defecationType");
        diaryRecord = loadDiaryRecord();
    }

    /**
     * Looks the mood note up by the day's date. When none is found, a blank one with id -1 and
     * dirty false is made, so onPause skips saving it unless something marks it dirty.
     */
    private MoodRecord loadDiaryRecord() {
        MoodRecord note = MoodRecord.findByDate(getActivity(),(DailyRecord) dayRef.get(), ((DailyRecord) dayRef.get()).dateText);
        if (note == null) {
            note = new MoodRecord();
            note.id = -1;
            note.date = date;
            note.dirty = false;
            note.name = "note";
            note.owner = dayRef;
            note.value = null;
        }

        return note;
    }

    // Prefers an unsaved item over a stored one; creates a new unsaved item if neither exists.
    private RecordEntry getItem(String name) {
        RecordEntry ret = null;

        for (RecordEntry item : dayItems) {
            if (item.name.equals(name)) {
                ret = item;
                break;
            }
        }

        RecordEntry dr = ret;

        for (RecordEntry item : newItems) {
            if (item.name.equals(name)) {
                dr = item;
                break;
            }
        }

        if (dr == null) {
            // New entries start at value 0 with dirty false and id -1. They are kept in newItems,
            // so a second lookup of the same name returns this object instead of making another.
            dr = new RecordEntry();
            dr.id = -1;
            dr.date = date;
            dr.dirty = false;
            dr.name = name;
            dr.owner = dayRef;
            dr.type = RecordEntry.TYPE_DIARY;
            dr.value = 0;

            newItems.add(dr);
        }

        return dr;
    }

    /**
     * The button's tag must hold the RecordEntry being edited; the picker starts at its current
     * value and writes the choice back through DiaryValueListener.
     */
    final void showNumberPicker(int minValue, int maxValue, int step, String unit, View button) {
        RecordEntry item = (RecordEntry) button.getTag();

        RulerDialogFragment picker = new RulerDialogFragment(minValue, maxValue, step, 1000.0F, unit, null, null, item.value, new DiaryValueListener(this, button, unit, item));
        // The picker is added over the fragment container and put on the back stack, so pressing
        // back closes it.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, picker, picker.getFragmentTag());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(picker.getFragmentTag());
        transaction.commit();
    }

    /**
     * Gives the checkbox its entry through the tag for CheckboxClickListener and shows the checked
     * image when the value is non-zero. It also adds value times weight to the score, so a checked
     * 20-point box adds 20.
     */
    private void bindCheckbox(ImageButton button, String itemName, int step) {
        RecordEntry dr = getItem(itemName);

        button.setTag(dr);
        button.setImageResource(dr.value == 0 ? R.drawable.checkbox_o : R.drawable.checkbox_i);
        score += dr.value * step;
        button.setOnClickListener(new CheckboxClickListener(this,step));
    }

    private void bindViews(View v) {
        // Reset first because every switch to the diary editor rebinds all four boxes and adds
        // their weights again; without it the score would grow on each switch.
        score = 0;

        bindCheckbox((ImageButton) v.findViewById(R.id.dd_btn1), "scorePlan", 40);
        bindCheckbox((ImageButton) v.findViewById(R.id.dd_btn2), "scoreWater", 20);
        bindCheckbox((ImageButton) v.findViewById(R.id.dd_btn3), "scoreDiet", 20);
        bindCheckbox((ImageButton) v.findViewById(R.id.dd_btn4), "scoreSleep", 20);

        scoreView = (TextView) v.findViewById(R.id.dd_score);
        scoreView.setText("" + score);

        WaterClickListener waterClicker = new WaterClickListener(this);

        // volume is reloaded from the entry here, so the step buttons continue from the stored or
        // last picked value whenever the editor is rebuilt.
        if (waterItem != null) {
            volume = (int) waterItem.value;
        }

        ((ImageButton) v.findViewById(R.id.dd_down)).setOnClickListener(waterClicker);
        ((ImageButton) v.findViewById(R.id.dd_up)).setOnClickListener(waterClicker);
        volumeButton = (Button) v.findViewById(R.id.dd_val);
        // %.0f prints the stored value with no decimals, so 1500.0 shows as 1500cc.
        volumeButton.setText(String.format("%.0fcc", waterItem.value));
        volumeButton.setOnClickListener(waterClicker);
        // The tag lets showNumberPicker find the water entry to start from and to update.
        volumeButton.setTag(waterItem);

        DefecationTimesClickListener defecationTimesClicker = new DefecationTimesClickListener(this);

        ((ImageButton) v.findViewById(R.id.dd_pupu_down)).setOnClickListener(defecationTimesClicker);
        ((ImageButton) v.findViewById(R.id.dd_pupu_up)).setOnClickListener(defecationTimesClicker);
        defecationTimesButton = (Button) v.findViewById(R.id.dd_pupu_val);
        defecationTimesButton.setText(String.format("%.0f%s", defecationTimesItem.value, getString(R.string.times)));
        defecationTimesButton.setOnClickListener(defecationTimesClicker);
        // Same tag use as for water, for the defecation-count picker.
        defecationTimesButton.setTag(defecationTimesItem);

        defecationTypeButton = (Button) v.findViewById(R.id.dd_pupu_state);
        // The type button opens the choice dialog through this fragment's onClick and not through
        // a dedicated listener.
        defecationTypeButton.setOnClickListener(this);
        final String items[] = {getString(R.string.div_pupu_normal),
                getString(R.string.div_pupu_wet),
                getString(R.string.div_pupu_dry)};
        // The stored value is the dialog index, so a new entry at 0 shows the normal label; the
        // array order must match showDefecationTypeDialog.
        defecationTypeButton.setText(items[(int) defecationTypeItem.value]);
    }

    private void showMoodEditor() {
        diaryMode = false;
        moodButton.setEnabled(false);
        diaryButton.setEnabled(true);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) moodButton.getLayoutParams();
        // Weight 45 here, against 5 in the diary editor, widens the mood button while its editor
        // is shown.
        lp.weight = 45;
        moodButton.setLayoutParams(lp);
        // Clearing the content area before inflating keeps only one editor inside it.
        contentLayout.removeAllViews();
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.diary_mood, contentLayout, true);
        EditText moodView = (EditText) v.findViewById(R.id.div_mood);
        moodView.removeTextChangedListener(textWatcher);
        moodView.addTextChangedListener(textWatcher);

        // A null value, as in a new placeholder note, leaves the field empty.
        if (diaryRecord.value != null) {
            moodView.setText(diaryRecord.value);
        }

        // Back and OK both only pop the back stack; the saving itself happens in onPause.
        BackClickListener bcl = new BackClickListener(this);

        ((ImageButton) v.findViewById(R.id.div_back)).setOnClickListener(bcl);
        ((ImageButton) v.findViewById(R.id.div_ok)).setOnClickListener(bcl);
    }

    private void showDiaryEditor() {
        diaryMode = true;
        moodButton.setEnabled(true);
        diaryButton.setEnabled(false);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) moodButton.getLayoutParams();
        lp.weight = 5;
        moodButton.setLayoutParams(lp);
        contentLayout.removeAllViews();
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.diary_diary, contentLayout, true);
        // bindViews recomputes the score and reattaches listeners for the freshly inflated views.
        bindViews(v);
    }

    private void showDefecationTypeDialog() {
        // Same label order as in bindViews, since the chosen index is stored as the type value.
        final String items[] = {getString(R.string.div_pupu_normal),
                getString(R.string.div_pupu_wet),
                getString(R.string.div_pupu_dry)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.div_pupu).setItems(items, new DefecationTypeDialogListener(this,items));

        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt through the empty constructor after recreation: the day is looked up by its date.
        if (dayRef == null) {
            // Repeats the constructor's setup for a fragment the system recreated.
            dayRef = keptDay();
            date = ((DailyRecord) dayRef.get()).dateText;
            dayItems = ((DailyRecord) dayRef.get()).extras;
            newItems = new LinkedList<>();
            waterItem = getItem("takenWater");
            defecationTimesItem = getItem("defecationTimes");
            defecationTypeItem = getItem("defecationType");
            diaryRecord = loadDiaryRecord();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.diary_view, container, false);
        moodButton = (Button) v.findViewById(R.id.div_mood);
        moodButton.setOnClickListener(this);

        diaryButton = (Button) v.findViewById(R.id.div_diary);
        diaryButton.setOnClickListener(this);

        contentLayout = (RelativeLayout) v.findViewById(R.id.div_content);

        // The screen always opens on the diary editor.
        showDiaryEditor();
        return v;
    }

    @Override
    public void onClick(View v) {
        // One handler serves the two tab buttons and the defecation-type button wired in
        // bindViews.
        switch (v.getId()) {
            case R.id.div_mood:
                showMoodEditor();
                break;

            case R.id.div_diary:
                showDiaryEditor();
                break;

            case R.id.dd_pupu_state:
                showDefecationTypeDialog();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set once anything is saved; it decides whether the data-changed broadcast is sent.
        boolean hasData = false;

        if (diaryRecord.dirty) {
            diaryRecord.save(getActivity());
            hasData = true;
        }

        // Changed new items join the day's items once, leaving newItems, so they are saved below.
        if (newItems != null) {
            for (Iterator<RecordEntry> it = newItems.iterator(); it.hasNext();) {
                RecordEntry item = it.next();
                if (item.dirty) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the item is moved.
                    it.remove();
                    dayItems.add(item);
                }
            }
        }

        if (dayItems != null) {
            for (RecordEntry item : dayItems) {
                if (item.dirty) {
                    // Entries moved in above are saved here together with the edited stored ones.
                    item.save(getActivity());
                    hasData = true;
                }
            }
        }

        if (hasData) {
            // Sent once per pause, however many records were saved.
            getActivity().sendBroadcast(new Intent(DataTransRecevier.ACTION_DATA_CHANGED));
        }
    }
}
