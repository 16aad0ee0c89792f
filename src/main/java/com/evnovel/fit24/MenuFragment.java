/*
 * Menu overlay whose six buttons each open one activity: input, overview, coach, drink, e-book and
 * store. After starting the chosen activity it finishes the hosting activity, so Back from the new
 * screen doesn't return here. The store button is hidden when SaleItem reports no catalog.
 */
package com.evnovel.fit24;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnovel.fit24.coach.CoachActivity;
import com.evnovel.fit24.drink.DrinkActivity;
import com.evnovel.fit24.ebook.EBookActivity;
import com.evnovel.fit24.input.InputActivity;
import com.evnovel.fit24.overview.OverviewActivity;
import com.evnovel.fit24.store.SaleItem;
import com.evnovel.fit24.store.StoreActivity;

public class MenuFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View menuView = inflater.inflate(R.layout.menu_layout, container, false);
        ((Button)menuView.findViewById(R.id.menu_btn1)).setOnClickListener(this);
        ((Button)menuView.findViewById(R.id.menu_btn2)).setOnClickListener(this);
        ((Button)menuView.findViewById(R.id.menu_btn3)).setOnClickListener(this);
        ((Button)menuView.findViewById(R.id.menu_btn4)).setOnClickListener(this);
        ((Button)menuView.findViewById(R.id.menu_btn5)).setOnClickListener(this);
        Button storeButton = ((Button)menuView.findViewById(R.id.menu_btn6));
        storeButton.setOnClickListener(this);
        // INVISIBLE keeps the button's place among the others, and an invisible view receives no
        // clicks despite its listener.
        if (!SaleItem.hasCatalog(getActivity())) {
            storeButton.setVisibility(View.INVISIBLE);
        }
        return menuView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Unknown ids leave intent null, so nothing starts and the activity stays open.
        switch (v.getId()) {
        case R.id.menu_btn1:
            intent = new Intent(getActivity(), InputActivity.class);
            break;
        case R.id.menu_btn2:
            intent = new Intent(getActivity(), OverviewActivity.class);
            break;
        case R.id.menu_btn3:
            intent = new Intent(getActivity(), CoachActivity.class);
            break;
        case R.id.menu_btn4:
            intent = new Intent(getActivity(), DrinkActivity.class);
            break;
        case R.id.menu_btn5:
            intent = new Intent(getActivity(), EBookActivity.class);
            break;
        case R.id.menu_btn6:
            intent = new Intent(getActivity(), StoreActivity.class);
            break;
        }
        if (intent != null) {
            startActivity(intent);
            // Finishing the host also ends this fragment. The catalog check runs only when the
            // view is built, not on resume.
            getActivity().finish();
        }
    }
}
