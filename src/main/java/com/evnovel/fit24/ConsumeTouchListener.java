/*
 * Touch listener that returns true for every event, so its view consumes all touches it receives.
 */
package com.evnovel.fit24;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final BaseFragment fragment;

    ConsumeTouchListener(BaseFragment frag) {
        fragment = frag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
