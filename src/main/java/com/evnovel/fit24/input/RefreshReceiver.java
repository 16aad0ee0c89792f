package com.evnovel.fit24.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnovel.fit24.R;

// Broadcast receiver that refreshes weight/calories display
class RefreshReceiver extends BroadcastReceiver {

    final DailyFragment owner;

    RefreshReceiver(DailyFragment fragment) {
        owner = fragment;
    }

    /**
     * A broadcast can arrive when the fragment has no view, so the refresh only runs while the
     * view exists.
     */
    public void onReceive(Context context, Intent intent) {
        // Refresh weight and calorie display
        View root = owner.getView();
        if (root != null) {
            // another screen may have added or changed the day's weight
            owner.loadWeightRecord();
            owner.showWeight((TextView) root.findViewById(R.id.dv_weight), (TextView) root.findViewById(R.id.dv_unit));
            owner.showCalories((TextView) root.findViewById(R.id.dv_cal));
        }
    }
}
