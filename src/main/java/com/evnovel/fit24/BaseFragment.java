package com.evnovel.fit24;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View content = createContentView(inflater, container, savedInstanceState);
       //Consume touch event so lower Fragments won't get it
       content.setOnTouchListener(new ConsumeTouchListener(this));
       return content;
    }

}
