/*
 * Shows a plain page with one back button; tapping it ends the whole activity through
 * BackClickListener. Unlike the other coach pages, it extends BaseFragment directly, so it uses
 * neither the nav tabs nor the shared info cache.
 */
package com.evnovel.fit24.coach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;

public class CoachBackwardFragment extends BaseFragment {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View coachBackwardFragmentView = inflater.inflate(R.layout.coach_backward,
                container, false);
        Button backwardButton = (Button)coachBackwardFragmentView.findViewById(R.id.cb_back);
        backwardButton.setOnClickListener(new BackClickListener(this));
        return coachBackwardFragmentView;
    }
}
