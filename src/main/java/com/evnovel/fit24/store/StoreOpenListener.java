/*
 * On click, adds a new ProductPagerFragment into fragment_container on top of what is already
 * there; the transaction is not put on the back stack.
 */
package com.evnovel.fit24.store;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evnovel.fit24.R;

class StoreOpenListener implements View.OnClickListener {
		final ReadmeFragment fragment;

		StoreOpenListener(ReadmeFragment readmefragment) {
			fragment = readmefragment;
		}

		@Override
		public void onClick(View v) {
			FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
			ProductPagerFragment ppf = new ProductPagerFragment();
			ft.add(R.id.fragment_container, ppf);
			ft.commit();
		}
	}
