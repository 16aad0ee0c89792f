/*
 * Handles the buy and contact buttons on the detail page. The clicked view's id picks a
 * StoreBuyFragment or a ContactFragment for the detail page's product, and the new screen replaces
 * the detail page in a back-stack transaction, so Back returns to it.
 */
package com.evnovel.fit24.store;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evnovel.fit24.R;
import com.evnovel.fit24.BaseFragment;

class DetailClickListener implements View.OnClickListener{
    final DetailFragment detailFragment;

    DetailClickListener(DetailFragment fragment) {
        this.detailFragment = fragment;
    }

    public void onClick(View v) {
        // Any other view id leaves target null, and the click does nothing.
        BaseFragment target = null;
        if (v.getId() == R.id.store_detail_buy) {
            target = new StoreBuyFragment(detailFragment.product);
        } else if (v.getId() == R.id.store_detail_contact) {
            //choose contact method
            target = new ContactFragment(detailFragment.product);
        }

        if (target != null) {
            FragmentTransaction t = detailFragment.getFragmentManager().beginTransaction();
            t.add(R.id.fragment_container, target);
            t.remove(detailFragment);
            t.addToBackStack(null);
            t.commit();
        }
    }
}
