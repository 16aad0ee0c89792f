/*
 * Filters the fast-choice list as search text changes. Non-empty text shows the catalog's matches
 * in the shared detail adapter, and empty text returns to the group list.
 */
package com.evnovel.fit24.a;

import com.actionbarsherlock.widget.SearchView;
import com.evnovel.fit24.food.FoodCatalog;

import java.util.List;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final FastChoiceFragment owner;
	
	SearchQueryListener(FastChoiceFragment f) {
		owner = f;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// A null mode means the fragment's view has not been built yet, so the text is ignored.
		if(owner.mode!=null) {
			// Clearing the query returns the list to the catalog groups, as Back does.
			if(newText.length()==0) {
				owner.listView.setAdapter(owner.topAdapter);
				owner.mode = FastChoiceMode.MODE_TOP;
			} else {
				FoodCatalog catalog = FoodCatalog.getInstance(owner.getActivity());
				List items = catalog.search(newText);
				// The detail adapter is created on the first search if no group has been opened
				// yet.
				if(owner.detailAdapter==null)
					owner.detailAdapter = new FoodDetailAdapter(owner.getActivity(), items);
				// Only the top list needs an adapter swap. In detail or search mode the detail
				// adapter is already shown, and setItems replaces its contents.
				if(owner.mode.equals(FastChoiceMode.MODE_TOP))
					owner.listView.setAdapter(owner.detailAdapter);
				owner.detailAdapter.setItems(items);
				owner.mode = FastChoiceMode.MODE_SEARCH;
			}
		}
		// Returning false reports that the listener did not consume the event.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}
}
