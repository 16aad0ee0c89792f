/*
 * Shows the first add-food step: a menu of ways to enter food. The album and easy-input buttons
 * open steps from createFragment, and the fast-input button opens a FastChoiceFragment. Each one
 * replaces this fragment in the container.
 */
package com.evnovel.fit24.a;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;

import java.lang.ref.WeakReference;

public class AddOptionsFragment extends AddFoodDialogFragment implements View.OnClickListener {
	public AddOptionsFragment() {
		super();
		configure();
	}
	
	public AddOptionsFragment(WeakReference ref) {
		super(ref);
		configure();
	}
	
	/**
	 * Only the back button is shown, because this step has nothing to confirm.
	 */
	private void configure() {
		titleResId = R.string.add;
		backgroundResId = R.drawable.new_label_green;
		buttonFlags = backButtonFlag;
	}
	
	@Override
	void setupContent(LayoutInflater inflater, View parent) {
		ViewGroup container = (ViewGroup)parent.findViewById(R.id.ad_content);
		View contentView = inflater.inflate(R.layout.addfood_dialog_add, container, true);
		
		((Button)contentView.findViewById(R.id.ada_camera_btn)).setOnClickListener(this);
		((Button)contentView.findViewById(R.id.ada_album_btn)).setOnClickListener(this);
		((Button)contentView.findViewById(R.id.ada_fastinput_btn)).setOnClickListener(this);
		((Button)contentView.findViewById(R.id.ada_easyinput_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		BaseFragment fragment = null;
		switch(v.getId()) {
		// The camera button has no action and returns without opening a step.
		case R.id.ada_camera_btn:
			return;
		case R.id.ada_album_btn:
			// Type 3 makes an AlbumFragment for the same day.
			fragment = createFragment(parentRef, 3);
			break;
		case R.id.ada_fastinput_btn:
			fragment = new FastChoiceFragment(parentRef);
			break;
		case R.id.ada_easyinput_btn:
			fragment = createFragment(parentRef, 1);
			break;
		}
		
		// Removes this step and adds the next one in a single transaction. Putting it on the back
		// stack lets Back bring the options menu back.
		if(fragment!=null) {
			FragmentTransaction tx = getFragmentManager().beginTransaction();
			tx.remove(this);
			tx.add(R.id.fragment_container, fragment, null);
			tx.addToBackStack(null);
			tx.commit();
		}
	}
}
