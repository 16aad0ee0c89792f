/*
 * Shows the store's readme page with a back button and an OK button. Back finishes the activity
 * through ReadmeBackListener, while OK is handled by a StoreOpenListener built with this fragment.
 */
package com.evnovel.fit24.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnovel.fit24.R;
import com.evnovel.fit24.BaseFragment;

public class ReadmeFragment extends BaseFragment {

    public ReadmeFragment () {

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.store_readme,container, false);
        Button backButton = result.findViewById(R.id.store_readme_back);
        backButton.setOnClickListener(new ReadmeBackListener(this));
        Button okButton = result.findViewById(R.id.store_readme_ok);
        okButton.setOnClickListener(new StoreOpenListener(this));
        return result;
    }
}
