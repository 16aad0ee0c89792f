package com.evnovel.fit24;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.evnovel.fit24.records.DailyRecord;

import java.lang.ref.WeakReference;

/**
 * Base fragment whose content view swallows all touches; subclasses supply the view through
 * createContentView.
 */
public abstract class BaseFragment extends SherlockFragment {
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState);

    /**
     * The simple class name serves as the tag; MenuFragmentHelper looks up the menu by this value.
     */
    public String getFragmentTag() {
       return this.getClass().getSimpleName();
    }

    /**
     * Keeps a day's date in the arguments, so a fragment rebuilt through its empty constructor
     * finds the day again with keptDay.
     */
    protected void keepDay(String dateText) {
       Bundle args = new Bundle();
       args.putString("date", dateText);
       setArguments(args);
    }

    /** The day whose date keepDay kept, looked up again. */
    protected WeakReference keptDay() {
       return new WeakReference(DailyRecord.findDay(getActivity(), getArguments().getString("date")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View content = createContentView(inflater, container, savedInstanceState);
       //Consume touch event so lower Fragments won't get it
       content.setOnTouchListener(new ConsumeTouchListener(this));
       return content;
    }

}
