/*
 * Home screen that shows one weight figure and buttons leading to the app's main features. The
 * figure combines the newest "weight" row of the Record table, read by getLatestWeight, with the
 * "target_kg" float in data.pref. updateTargetDisplay chooses between them by the "main_show"
 * setting in per_info.pref. createContentView wires the buttons and draws the figure once.
 * onResume redraws it and rechecks the store button, since weight, target and catalog can change
 * while other screens are open.
 */
package com.evnovel.fit24;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnovel.fit24.coach.CoachActivity;
import com.evnovel.fit24.drink.DrinkActivity;
import com.evnovel.fit24.ebook.EBookActivity;
import com.evnovel.fit24.input.InputActivity;
import com.evnovel.fit24.records.TobeThinDatabaseHelper;
import com.evnovel.fit24.store.SaleItem;
import com.evnovel.fit24.store.StoreActivity;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    final float kgToLbFactor = 2.2046225F;

    // read latest weight from database
    private float getLatestWeight() {
        TobeThinDatabaseHelper hlp = TobeThinDatabaseHelper.getInstance(getActivity());
        SQLiteDatabase db = hlp.getReadableDatabase();
        Cursor cr = db.rawQuery("SELECT _value from Record where _name='weight' order by _date desc", null);
        float val;
        // Rows are ordered by _date descending, so the first row is the newest weight. With no
        // rows the result is -1, which the display shows as "--".
        if (cr.getCount() <= 0) {
            val = -1f;
        } else {
            cr.moveToFirst();
            val = cr.getFloat(0);
        }
        cr.close();
        return val;
    }

    /**
     * Mode 0 shows how far the current weight is above target, mode 1 the current weight and mode
     * 2 the target. Any other mode leaves both text views as inflated, and a negative value such
     * as the -1 default shows "--".
     */
    private void updateTargetDisplay(View mainView, float target_kg) {
        float currentWeight = getLatestWeight();
        SharedPreferences pref = getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE);
        // Defaults to 0, the difference view, when nothing is stored.
        int showMode = pref.getInt("main_show", 0);
        TextView labelView = (TextView)mainView.findViewById(R.id.main_target_text);
        TextView valueView = (TextView)mainView.findViewById(R.id.main_target_kg);
        switch (showMode) {
        case 0:
            float step = WeightUtil.getWeightStep(getActivity());
            float targetRounded = WeightUtil.roundToStep(target_kg, step);
            float currentRounded = WeightUtil.roundToStep(currentWeight, step);
            labelView.setText(R.string.f_diff);
            // Both values are rounded to the weight step first. A current weight below target
            // shows 0 rather than a negative number, e.g. 58 against 60 shows 0, and 63 against 60
            // shows 3.
            valueView.setText((targetRounded < 0 || currentRounded < 0) ? "--" : String.format(WeightUtil.getWeightFormat(getActivity()), currentRounded < targetRounded ? 0 : currentRounded - targetRounded));
            break;
        case 1:
            labelView.setText(R.string.f_now);
            // Modes 1 and 2 format the stored numbers without rounding to the step.
            valueView.setText(currentWeight < 0 ? "--" : String.format(WeightUtil.getWeightFormat(getActivity()), currentWeight));
            break;
        case 2:
            labelView.setText(R.string.f_target);
            valueView.setText(target_kg < 0 ? "--" : String.format(WeightUtil.getWeightFormat(getActivity()), target_kg));
            break;
        default:
            break;
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.main_view, container, false);
        ((ImageButton)mainView.findViewById(R.id.main_welcome_btn1)).setOnClickListener(this);
        ((ImageButton)mainView.findViewById(R.id.main_welcome_btn2)).setOnClickListener(this);
        ((ImageButton)mainView.findViewById(R.id.main_welcome_btn3)).setOnClickListener(this);
        ((ImageButton)mainView.findViewById(R.id.main_welcome_btn4)).setOnClickListener(this);
        ((ImageButton)mainView.findViewById(R.id.main_target_setting)).setOnClickListener(this);
        ((ImageButton)mainView.findViewById(R.id.fb_icon)).setOnClickListener(this);
        Button storeButton = ((Button)mainView.findViewById(R.id.main_store_btn));
        // INVISIBLE keeps the button's space in the layout.
        if (!SaleItem.hasCatalog(getActivity())) {
            storeButton.setVisibility(View.INVISIBLE);
        }
        storeButton.setOnClickListener(this);
        SharedPreferences pref = getActivity().getSharedPreferences("data.pref", Context.MODE_PRIVATE);
        // -1 when no target is saved, which shows as "--".
        float target_kg = pref.getFloat("target_kg", -1);
        updateTargetDisplay(mainView, target_kg);
        return mainView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.main_welcome_btn1:
            intent = new Intent(getActivity(), InputActivity.class);
            break;
        case R.id.main_welcome_btn2:
            intent = new Intent(getActivity(), CoachActivity.class);
            break;
        case R.id.main_welcome_btn3:
            intent = new Intent(getActivity(), DrinkActivity.class);
            break;
        case R.id.main_welcome_btn4:
            intent = new Intent(getActivity(), EBookActivity.class);
            break;
        // Target settings open as a fragment over this one, so intent stays null. addToBackStack
        // makes Back remove it.
        case R.id.main_target_setting: {
            UserInfoFragment infoFrag = new UserInfoFragment();
            FragmentManager mgr = getFragmentManager();
            FragmentTransaction tx = mgr.beginTransaction();
            tx.add(R.id.fragment_container, infoFrag);
            tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            tx.addToBackStack(null);
            tx.commit();
            break; }
        case R.id.fb_icon:
            // deep linking to Facebook app
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
            // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which
            // startActivity needs.
            if (getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
                // fail to resolve FB app, fallback to web browser
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page"));
            }
            break;
        case R.id.main_store_btn: {
            intent = new Intent(getActivity(), StoreActivity.class);
            break; }
        }
        // Target settings and unknown ids leave intent null, so nothing starts.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences pref = getActivity().getSharedPreferences("data.pref", Context.MODE_PRIVATE);
        float target_kg = pref.getFloat("target_kg", -1);
        // getView is null before the view exists, and then nothing is redrawn.
        View mainView = getView();
        if (mainView != null) {
            updateTargetDisplay(mainView, target_kg);
            Button storeButton = ((Button)mainView.findViewById(R.id.main_store_btn));
            // Unlike createContentView, this also shows the button again once a catalog is
            // present.
            if (!SaleItem.hasCatalog(getActivity())) {
                storeButton.setVisibility(View.INVISIBLE);
            } else {
                storeButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
