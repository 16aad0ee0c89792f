/*
 * Opens the detail page for a product tapped in the pager. The product comes from the clicked
 * button's tag, set by ProductPagerAdapter, and the new DetailFragment replaces the pager fragment
 * in a back-stack transaction.
 */
package com.evnovel.fit24.store;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evnovel.fit24.R;

class ItemDetailClickListener implements View.OnClickListener {

    final ProductPagerAdapter adapter;

    ItemDetailClickListener(ProductPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        //begin DetailFragment
        SaleItem product = (SaleItem)v.getTag();
        FragmentTransaction t = adapter.fragment.getFragmentManager().beginTransaction();
        t.add(R.id.fragment_container, new DetailFragment(product) );
        t.remove( adapter.fragment );
        t.addToBackStack(null);
        t.commit();
    }
}
