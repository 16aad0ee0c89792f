/*
 * Menu of seven buttons, each pushing a new screen into fragment_container with a back-stack entry
 * so back returns here. Buttons one to five open an HTML pager limited to asset pages whose names
 * start with A to E; button six opens the calories screen and button seven the about screen.
 */
package com.evnovel.fit24.ebook;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;

public class EBookMenuFragment extends BaseFragment implements View.OnClickListener {
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ebook_view, container, false);
		((Button)view.findViewById(R.id.eb_btn1)).setOnClickListener(this);
		((Button)view.findViewById(R.id.eb_btn2)).setOnClickListener(this);
		((Button)view.findViewById(R.id.eb_btn3)).setOnClickListener(this);
		((Button)view.findViewById(R.id.eb_btn4)).setOnClickListener(this);
		((Button)view.findViewById(R.id.eb_btn5)).setOnClickListener(this);
		((Button)view.findViewById(R.id.eb_btn6)).setOnClickListener(this);
		((Button)view.findViewById(R.id.eb_btn7)).setOnClickListener(this);
		return view;
	}

	public void onClick(View v) {
		// Stays null for an id that no case matches, and then no screen opens.
		String prefix = null;
		switch (v.getId()) {
		case R.id.eb_btn1:
			prefix = "A";
			break;
		case R.id.eb_btn2:
			prefix = "B";
			break;
		case R.id.eb_btn3:
			prefix = "C";
			break;
		case R.id.eb_btn4:
			prefix = "D";
			break;
		case R.id.eb_btn5:
			prefix = "E";
			break;
		case R.id.eb_btn6:
			{
				// add keeps the menu's view under the new screen instead of replacing it, and
				// addToBackStack lets back undo the add.
				FragmentTransaction ft = this.getFragmentManager().beginTransaction();
				ft.add(R.id.fragment_container, new CaloriesFragment());
		        ft.addToBackStack(null);
		        ft.commit();
			}
			return;
		case R.id.eb_btn7:
			{
				FragmentTransaction ft = this.getFragmentManager().beginTransaction();
				ft.add(R.id.fragment_container, new AboutFragment());
		        ft.addToBackStack(null);
		        ft.commit();
			}
			return;
		}

		if (prefix != null) {
			FragmentTransaction ft = this.getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, new HtmlPagerFragment(this.getActivity(), prefix));
	        ft.addToBackStack(null);
	        ft.commit();
		}
	}

}
