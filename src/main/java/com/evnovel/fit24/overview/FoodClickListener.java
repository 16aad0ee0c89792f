/*
 * Opens an EditRecordFragment for the food tapped in a day's food strip, taking the FoodRecord
 * from that strip's own adapter.
 */
package com.evnovel.fit24.overview;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.evnovel.fit24.EditRecordFragment;
import com.evnovel.fit24.R;
import com.evnovel.fit24.records.FoodRecord;

class FoodClickListener implements OnItemClickListener {

	final OverviewFragment fragment;

	FoodClickListener(OverviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		FoodRecord item = (FoodRecord) adapter.getItem(position);
		if (item == null) {
			return;
		}

		// The editor is added on top of fragment_container's current content and put on the back
		// stack, so Back removes it.
		EditRecordFragment edit = new EditRecordFragment(item);

		FragmentManager fm = this.fragment.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_container, edit);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();

	}
}
