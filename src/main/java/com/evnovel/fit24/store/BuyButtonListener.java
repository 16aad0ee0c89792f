/*
 * Opens the purchase screen for the product currently shown in the pager. The click reads the
 * pager's current index, builds a StoreBuyFragment for that item, and puts it in place of the
 * pager in one transaction.
 */
package com.evnovel.fit24.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evnovel.fit24.R;

class BuyButtonListener implements View.OnClickListener {
    final ProductPagerFragment fragment;

    BuyButtonListener(ProductPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SaleItem item = fragment.products.get(fragment.currentIndex);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        Fragment buyFragment = new StoreBuyFragment(item);
        transaction.add(R.id.fragment_container, buyFragment);
        transaction.remove(fragment);
        // Recording the swap on the back stack lets Back undo it, removing the buy screen and
        // re-adding the pager.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
