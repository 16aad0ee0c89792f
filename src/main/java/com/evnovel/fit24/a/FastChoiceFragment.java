/*
 * Lets the user pick a food from the catalog in up to three modes. The top mode lists catalog
 * groups, a tap opens a group's foods, and search text shows matching foods. Creating the view
 * installs a back handler, a search menu and a query listener on the hosting InputActivity, so the
 * host must be an InputActivity. Picking a food opens a PhotoPreviewFragment, restores the input
 * menu and clears the back handler.
 */
package com.evnovel.fit24.a;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.PhotoPreviewFragment;
import com.evnovel.fit24.R;
import com.evnovel.fit24.food.FoodCatalog;
import com.evnovel.fit24.food.FoodItem;
import com.evnovel.fit24.input.InputActivity;
import com.evnovel.fit24.records.DailyRecord;

import java.lang.ref.WeakReference;
import java.util.Date;

public class FastChoiceFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Puts back the input menu and drops the search listener. It skips everything when the
	 * fragment no longer has an activity.
	 */
	final void refreshOptionsMenu() {
		InputActivity activity = (InputActivity)getActivity();
		if(activity!=null) {
			activity.menuResId = R.menu.input_menu;
			activity.queryListener = null;
			activity.invalidateOptionsMenu();
		}
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.addfood_dialog_fast_choice, container, false);
		listView = (ListView)view.findViewById(R.id.adfc_list);
		listView.setOnItemClickListener(this);
		
		// Each catalog item is a map, and its "category" and "group" values fill the title and
		// description of a row.
		topAdapter = new SimpleAdapter(getActivity(),
				FoodCatalog.getInstance(getActivity()).getItems(),
				R.layout.addfood_dialog_fast_choice_top_entry,
				new String[] { "category", "group" },
				new int[] {
					R.id.adfcet_title,
					R.id.adfcet_desc
				});
		
		listView.setAdapter(topAdapter);
		
		InputActivity inputActivity = (InputActivity)getActivity();
		
		inputActivity.backHandler = new FastChoiceBackHandler(this);
		inputActivity.menuResId = R.menu.search;
		inputActivity.queryListener = new SearchQueryListener(this);
		inputActivity.invalidateOptionsMenu();
		
		// mode stays null until the view exists. SearchQueryListener ignores queries while it is
		// null.
		mode = FastChoiceMode.MODE_TOP;
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// In the top mode the position is a group index in the catalog. The group's foods replace
		// the list.
		if(mode.equals(FastChoiceMode.MODE_TOP)) {
			detailAdapter = new FoodDetailAdapter(getActivity(), 
					FoodCatalog.getInstance(getActivity()).getGroupAt(position));
			listView.setAdapter(detailAdapter);
			mode = FastChoiceMode.MODE_DETAIL;
		} else if(!mode.equals(FastChoiceMode.MODE_TOP)) {
			// Detail and search lists both use detailAdapter, so the position indexes its current
			// items.
			FoodItem item = (FoodItem)detailAdapter.getItem(position);

			// Without a date, the day comes from parentRef and the last argument is true. With a
			// date, the day for that date is fetched or created and the last argument is false.
			PhotoPreviewFragment fragment =
					new PhotoPreviewFragment(date==null?parentRef:new WeakReference(DailyRecord.getOrCreateDay(getActivity(), date)),
							item,
							date==null?((DailyRecord)parentRef.get()).date:date,
							date==null);

			FragmentTransaction tx = getFragmentManager().beginTransaction();
			tx.remove(this);
			tx.add(R.id.fragment_container, fragment);
			tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			tx.addToBackStack(null);
			tx.commit();
			
			InputMethodManager imm = (InputMethodManager)getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			// The fragment is leaving, so the search menu and the back handler it installed are
			// removed.
			refreshOptionsMenu();
			
			((InputActivity)getActivity()).backHandler = null;
		}
	}
	
	ListView listView;
	SimpleAdapter topAdapter;
	FoodDetailAdapter detailAdapter;
	FastChoiceMode mode;
	
	public FastChoiceFragment() {}
	
	public FastChoiceFragment(WeakReference ref) {
		parentRef = ref;
		date = null;
		// the day's date finds it again when the fragment is rebuilt through the empty constructor
		keepDay(((DailyRecord)ref.get()).dateText);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt through the empty constructor after recreation: the day is looked up by its date.
		if(parentRef==null)
			parentRef = keptDay();
	}
	
	WeakReference parentRef;
	/**
	 * When set, this date decides which day the picked food goes to, in place of parentRef's day.
	 */
	public Date date;
}
