/*
 * Shows the food catalog as one list whose content, tracked in mode, switches between categories
 * and foods. Creating the view makes this fragment the activity's search listener, menu and back
 * handler, and shows whichever adapter matches mode, so a recreated view keeps its place. Tapping
 * a category fills the shared food adapter with that group, while typing a query fills it with
 * search results.
 */
package com.evnovel.fit24.ebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.widget.SearchView;
import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;
import com.evnovel.fit24.food.FoodCatalog;

public class CaloriesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
	CaloriesMode mode;
	ListView listView;
	SimpleAdapter categoryAdapter;
	FoodItemAdapter foodAdapter;
	
    public CaloriesFragment() {
    	mode = CaloriesMode.MODE_TOP;
    }
    
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final EBookActivity act = (EBookActivity)this.getActivity();
		act.queryTextListener = this;
		act.menuResId = R.menu.search;
		act.invalidateOptionsMenu();
		act.backHandler = new CaloriesBackHandler(this, act);

		// Adapters survive view recreation; category rows read the category and group keys of each
		// catalog item.
		if (categoryAdapter == null) {
			categoryAdapter = new SimpleAdapter(this.getActivity(), 
					FoodCatalog.getInstance(this.getActivity()).getItems(),
					R.layout.addfood_dialog_fast_choice_top_entry, 
					new String[] {"category", "group"},
					new int[] {R.id.adfcet_title, R.id.adfcet_desc});
		}
		if (foodAdapter == null) {
			foodAdapter = new FoodItemAdapter(this.getActivity());
		}
		
		View view = inflater.inflate(R.layout.ebook_calories, container, false);
		listView = (ListView)view.findViewById(R.id.ec_list);
		listView.setOnItemClickListener(this);
		if (mode == CaloriesMode.MODE_TOP) {
			listView.setAdapter(categoryAdapter);
		} else {
			listView.setAdapter(foodAdapter);
		}
		return view;
	}

	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		if (mode == CaloriesMode.MODE_TOP) {
			mode = CaloriesMode.MODE_DETAIL;
			// pos indexes the category list, so it serves directly as the catalog group index.
			foodAdapter.items = FoodCatalog.getInstance(this.getActivity()).getGroupAt(pos);
			listView.setAdapter(foodAdapter);
		}
	}

	public boolean onQueryTextChange(String query) {
		if (query != null && query.length() > 0) {
			foodAdapter.items = FoodCatalog.getInstance(this.getActivity()).search(query);
			// Only the top level has the category adapter attached and needs a swap; detail and
			// search already show the food adapter and just refresh.
			if (mode == CaloriesMode.MODE_TOP) {
				listView.setAdapter(foodAdapter);
			} else {
				foodAdapter.notifyDataSetChanged();
			}
			mode = CaloriesMode.MODE_SEARCH;
		} else {
			// A null or empty query leaves detail mode alone; only search mode falls back to
			// categories.
			if (mode == CaloriesMode.MODE_SEARCH) {
				mode = CaloriesMode.MODE_TOP;
				listView.setAdapter(categoryAdapter);
			}
		}

		// Returning false lets the search view apply its default handling.
		return false;
	}

	public boolean onQueryTextSubmit(String query) {
		return false;
	}
}
