/*
 * Passes adapter notifications on to a HorizontalListView. A data change sets its dataChanged flag
 * while holding the view's lock, and both kinds of notice redraw the view and ask for a new
 * layout.
 */
package com.evnovel.fit24;

import android.database.DataSetObserver;

class ListDataObserver extends DataSetObserver {
	final HorizontalListView listView;
	
	ListDataObserver(HorizontalListView v) {
		listView = v;
	}
	
	@Override
	public void onChanged() {
		synchronized(listView) {
			listView.dataChanged = true;
		}
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		listView.unpress();
		listView.invalidate();
		listView.requestLayout();
	}
}
