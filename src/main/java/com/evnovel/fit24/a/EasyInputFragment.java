package com.evnovel.fit24.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evnovel.fit24.R;

import java.lang.ref.WeakReference;

public class EasyInputFragment extends AddFoodDialogFragment {
	/**
	 * This constructor leaves parentRef null; when the fragment is rebuilt after recreation,
	 * onCreate finds the day again from the arguments.
	 */
	public EasyInputFragment() {
		configure();
	}
	
	public EasyInputFragment(WeakReference ref) {
		super(ref);
		configure();
	}
	
	private void configure() {
		titleResId = R.string.ad_easyinput;
		backgroundResId = R.drawable.new_label_orange;
		buttonFlags = backButtonFlag | okButtonFlag;
	}

	@Override
	void setupContent(LayoutInflater inflater, View parent) {
		ViewGroup container = (ViewGroup)parent.findViewById(R.id.ad_content);
		inputField = (EditText)(inflater.inflate(
				R.layout.addfood_dialog_easy_input, container, true)
						.findViewById(R.id.ade));
		
		// Replaces any OK listener set before, so OK confirms the typed text.
		okButton.setOnClickListener(new EasyInputConfirmListener(this));
	}
	
	EditText inputField;
}
