/*
 * Opens the detail page for the item currently selected in the pager. It takes the pager's current
 * index, builds a DetailFragment for that item, and puts it in place of the pager in a single
 * transaction added to the back stack, so Back returns to the pager.
 */
package com.evnovel.fit24.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evnovel.fit24.R;

class DetailButtonListener implements View.OnClickListener {
    final ProductPagerFragment fragment;

    DetailButtonListener(ProductPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SaleItem item = fragment.products.get(fragment.currentIndex);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        Fragment detailFragment = new DetailFragment(item);
        transaction.add(R.id.fragment_container, detailFragment);
        transaction.remove(fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
