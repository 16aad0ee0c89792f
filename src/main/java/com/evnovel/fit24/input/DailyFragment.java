/*
 * Shows one day's log: a date label, the day's weight, a calorie total and a horizontal strip of
 * its food entries, with buttons that step to the previous or next day and open body-metric,
 * diary, note, food-edit and weight-ruler screens on top of it. The day on view is held in dayRef,
 * which FoodAdapter reads on every call, and the day's weight entry in weightRecord, which
 * WeightInputHandler fills in and this class saves. dayRef must be set before the views are
 * filled, so bindViews takes the activity's day when it is still null. A receiver registered in
 * onCreate and removed in onDestroy redraws the weight and calories when data-changed broadcasts
 * arrive.
 */
package com.evnovel.fit24.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.HorizontalListView;
import com.evnovel.fit24.R;
import com.evnovel.fit24.RulerDialogFragment;
import com.evnovel.fit24.EditRecordFragment;
import com.evnovel.fit24.PhotoPreviewFragment;
import com.evnovel.fit24.WeightUtil;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.RecordEntry;
import com.evnovel.fit24.records.DataTransRecevier;
import com.evnovel.fit24.records.DefaultValueStore;
import com.evnovel.fit24.records.FoodRecord;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

// Daily view: weight, calories and food list
public class DailyFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Created once, on the first bindViews; later calls only notify it, because it reads dayRef
     * itself and so follows the current day.
     */
    public FoodAdapter foodAdapter;
    /**
     * Weak reference to the DailyRecord on view; FoodAdapter, WeightInputHandler and the body,
     * diary and note fragments all read the day through it.
     */
    WeakReference dayRef;
    /**
     * True when the day's dateText equals today's yyyy-MM-dd text; it stops shiftDay from moving
     * forward past today.
     */
    boolean isToday;
    /**
     * The current day's first measurement named "weight", or null when it has none;
     * WeightInputHandler creates it on the first entry.
     */
    RecordEntry weightRecord;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it is created in each constructor.
     */
    BroadcastReceiver receiver;

    public static String TAG = "DailyFragment";
    /**
     * Weights are kept in kilograms and multiplied by this for display in pounds, e.g. 70 kg shows
     * as about 154.3 lb before rounding to the step.
     */
    final float poundsPerKg = 2.2046225f;
    /**
     * Name matched against the day's measurements and key used for the default value in
     * DefaultValueStore.
     */
    final String weightKey = "weight";

    /**
     * Leaves dayRef null, so bindViews later takes the day from InputActivity.
     */
    public DailyFragment() {
        foodAdapter = null;
        receiver = new RefreshReceiver(this);
    }

    public DailyFragment(DailyRecord dailyRecord) {
        foodAdapter = null;
        receiver = new RefreshReceiver(this);
        // a null day leaves dayRef null, so bindViews takes the activity's day
        dayRef = dailyRecord == null ? null : new WeakReference(dailyRecord);
        // Runs after dayRef is set, since it reads the day's measurements through it.
        loadWeightRecord();
        SimpleDateFormat dtFmt = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();

        // With a null day isToday stays false here and is set in bindViews once the activity's day
        // is known.
        if (dailyRecord != null) {
            isToday = dtFmt.format(now).equals(dailyRecord.dateText);
        }
    }

    /**
     * Days are stored newest first, so moving forward by offset means index minus offset. Any
     * target at or past the list end, or before its start (the newest stored day is not today),
     * creates and adds a new day, dated offset days from the current day.
     */
    private DailyRecord dayLogAt(int offset) {
        DailyRecord selectedDay;
        int idx = DailyRecord.days.indexOf(dayRef.get());
        // With days [D0, D1, D2] (D0 newest) and D1 on view at index 1, offset 1 gives index 0
        // (D0) and offset -1 gives index 2 (D2).
        int target = idx - offset;
        if (target >= DailyRecord.days.size() || target < 0) {
            // Offset times 86,400,000 ms, so -1 goes back exactly 24 hours from the current day's
            // date.
            Date date = new Date(((DailyRecord) dayRef.get()).date.getTime() + offset * 24 * 3600 * 1000);
            selectedDay = DailyRecord.getOrCreateDay(getActivity(), date);
            DailyRecord.addDay(selectedDay);
            return selectedDay;
        } else {
            return DailyRecord.days.get(target);
        }
    }

    /**
     * Scans the day's measurements for the first entry named weightKey; a null dayRef or null
     * measurements list leaves weightRecord null, which the weight views show as "--".
     */
    void loadWeightRecord() {
        if (dayRef == null || ((DailyRecord) dayRef.get()).measurements == null) {
            weightRecord = null;

        } else {
            Iterator<RecordEntry> it = ((DailyRecord) dayRef.get()).measurements.iterator();
            RecordEntry record;
            while (it.hasNext()) {
                record = it.next();
                if (record.name.equals(weightKey)) {
                    weightRecord = record;
                    return;
                }
            }
            weightRecord = null;

        }
    }

    /**
     * Fills every widget of the daily layout from the current day; shiftDay calls it again on the
     * existing view after switching days.
     */
    private void bindViews(View root) {
        if (dayRef == null) {
            dayRef = new WeakReference(((InputActivity) getActivity()).dailyRecord);
            // made without a day or rebuilt through the empty constructor: its weight and today flag
            loadWeightRecord();
            isToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(((DailyRecord) dayRef.get()).dateText);
        }

        HorizontalListView foodList = (HorizontalListView) root.findViewById(R.id.dv_foodlist);
        // A later call refreshes the existing adapter so the strip redraws for the new dayRef.
        if (foodAdapter == null) {
            foodAdapter = new FoodAdapter(this);
            foodList.setAdapter(foodAdapter);
        } else {
            foodAdapter.notifyDataSetChanged();
        }

        foodList.setOnItemClickListener(this);
        TextView dateLabel = (TextView) root.findViewById(R.id.dv_date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(((DailyRecord) dayRef.get()).date);
        // Calendar.DAY_OF_WEEK runs 1 to 7 starting on Sunday, hence the -1 when
        // indexing week_day.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String[] weekDays = getResources().getStringArray(R.array.week_day);
        String todayText = "";
        if (isToday) {
            todayText = getActivity().getString(R.string.dv_toady);
        }
        SimpleDateFormat frm = new SimpleDateFormat("MM/dd");
        // When the day is not today todayText is empty and the label begins with a space.
        dateLabel.setText(String.format("%s %s %s%s", new Object[]{todayText,
                frm.format(((DailyRecord) dayRef.get()).date),
                getActivity().getString(R.string.dv_week),
                weekDays[dayOfWeek - 1]}));

        ((Button) root.findViewById(R.id.dv_left_btn)).setOnClickListener(this);
        ((Button) root.findViewById(R.id.dv_right_btn)).setOnClickListener(this);
        ((Button) root.findViewById(R.id.dv_number)).setOnClickListener(this);
        ((Button) root.findViewById(R.id.dv_diary)).setOnClickListener(this);
        ((ImageButton) root.findViewById(R.id.dv_weight_edit)).setOnClickListener(this);
        showWeight((TextView) root.findViewById(R.id.dv_weight), (TextView) root.findViewById(R.id.dv_unit));
        showCalories((TextView) root.findViewById(R.id.dv_cal));
    }

    /**
     * Sums only foods with calories of 0 or more, starting from -1 as a marker: calories 300, -1
     * and 200 give 500, while a day whose foods all have negative calories, or no foods, shows
     * "--".
     */
    void showCalories(TextView tv) {
        Iterator<FoodRecord> it;
        float total = -1;
        if (((DailyRecord) dayRef.get()).foods != null) {
            it = ((DailyRecord) dayRef.get()).foods.iterator();

            while (it.hasNext()) {
                FoodRecord rec = it.next();
                if (rec.calories >= 0) {
                    if (total < 0) {
                        total = 0;
                    }
                    total += rec.calories;
                }
            }

        }
        tv.setText(total < 0 ? "--" : "" + (int) total);
    }

    /**
     * Reads the unit preference on every call, so a changed kg/lb setting shows on the next
     * refresh; kilograms are the default.
     */
    final void showWeight(TextView tv, TextView unitView) {
        SharedPreferences prefs = getActivity().getSharedPreferences("data.pref", Context.MODE_PRIVATE);
        boolean isMetric = prefs.getBoolean("use_kg_unit", true);
        float scale = isMetric ? 1 : poundsPerKg;
        // Scales to the display unit first and then rounds to the weight step, so the step applies
        // in the unit the user sees.
        tv.setText(weightRecord == null ? "--" : String.format(WeightUtil.getWeightFormat(getActivity()), new Object[]{WeightUtil.roundToStep(weightRecord.value * scale, WeightUtil.getWeightStep(getActivity()))}));
        unitView.setText(isMetric ? getActivity().getString(R.string.kg) : getActivity().getString(R.string.lb));
    }

    /**
     * Forward moves are ignored while today is on view; backward moves always proceed.
     */
    private void shiftDay(int offset) {
        if (!isToday || offset < 0) {
            // The dirty weight must be saved and announced before loadWeightRecord replaces
            // weightRecord with the next day's entry, or the edit would be dropped; the broadcast
            // also reaches this fragment's own receiver.
            if (weightRecord != null && weightRecord.dirty) {
                weightRecord.save(getActivity());
                getActivity().sendBroadcast(new Intent(DataTransRecevier.ACTION_DATA_CHANGED));
            }
            dayRef = new WeakReference(dayLogAt(offset));

            loadWeightRecord();
            SimpleDateFormat dtFmt = new SimpleDateFormat("yyyy-MM-dd");

            Date now = new Date();
            if (dayRef != null) {
                isToday = dtFmt.format(now).equals(((DailyRecord) dayRef.get()).dateText);
            }
            // Rebinds the existing view rather than inflating a new one.
            bindViews(getView());
        }
    }

    /**
     * Reached from the trailing cell of the food strip; the note screen gets the same dayRef and
     * the day's date.
     */
    private void openNoteFragment() {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment(dayRef, "", ((DailyRecord) dayRef.get()).date);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment, fragment.getFragmentTag());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.daily_view, container, false);
        bindViews(root);

        return root;
    }

    /**
     * The two arrow buttons change the day in place; the other buttons build a fragment that is
     * added over fragment_container on the back stack, so Back returns to this view.
     */
    @Override
    public void onClick(View v) {
        BaseFragment frag = null;
        switch (v.getId()) {
            case R.id.dv_right_btn:
                shiftDay(1);
                break;
            case R.id.dv_left_btn:
                shiftDay(-1);
                break;
            case R.id.dv_number:
                frag = new BodyFragment(dayRef);
                break;
            case R.id.dv_diary:
                frag = new DiaryFragment(dayRef);
                break;
            case R.id.dv_weight_edit:
                // Starting value for the ruler when the day has no weight: the stored default, or
                // 50 kg if none, shown in the display unit, e.g. about 110.2 in pounds.
                float oldWeight = DefaultValueStore.getInstance(getActivity()).getValue(weightKey, 50.0f);
                SharedPreferences prefs = getActivity().getSharedPreferences("data.pref", Context.MODE_PRIVATE);
                boolean isMetric = prefs.getBoolean("use_kg_unit", true);
                float scale = isMetric ? 1 : poundsPerKg;
                frag = new RulerDialogFragment(0, 200, WeightUtil.getWeightStep(getActivity()), poundsPerKg, isMetric ? getActivity().getString(R.string.kg) :
                        getActivity().getString(R.string.lb),
                        getActivity().getString(R.string.kg),
                        getActivity().getString(R.string.lb),
                        weightRecord == null ? oldWeight * scale : weightRecord.value * scale,
                        new WeightInputHandler(this));
                break;
        }
        if (frag != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, frag, frag.getFragmentTag());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same action that shiftDay and onPause broadcast after saving a weight.
        IntentFilter filter = new IntentFilter(DataTransRecevier.ACTION_DATA_CHANGED);
        // Food edits broadcast ACTION; the calorie total follows them too.
        filter.addAction(DataTransRecevier.ACTION);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(receiver);
    }

    public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        // The adapter returns null for the trailing cell, which opens the note screen; every other
        // cell edits its FoodRecord.
        if (foodAdapter.getItem(pos) == null) {
            openNoteFragment();
        } else {
            FoodRecord food = (FoodRecord) foodAdapter.getItem(pos);
            EditRecordFragment subFragment = new EditRecordFragment(food);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, subFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves a weight edited since the last save when the screen leaves view, and tells
        // listeners the data changed.
        if (weightRecord != null && weightRecord.dirty) {
            weightRecord.save(getActivity());
            getActivity().sendBroadcast(new Intent(DataTransRecevier.ACTION_DATA_CHANGED));
        }
    }

}
