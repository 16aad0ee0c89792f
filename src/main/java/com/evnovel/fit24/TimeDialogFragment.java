/*
 * Time picker screen that takes a start time as text and shows it in a 24-hour picker. When OK is
 * tapped, it hands the chosen time back as zero-padded "HH:mm" text. Either button closes the
 * screen by popping the back stack.
 */
package com.evnovel.fit24;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TimePicker;

public class TimeDialogFragment extends BaseFragment implements OnClickListener{

	int hour;
	int minute;
	TimeSelectedListener listener;
	TimePicker timePicker;
	
	/**
	 * Leaves hour, minute and listener unset, so the picker starts at 00:00 and OK reports
	 * nothing.
	 */
	public TimeDialogFragment(){
		
	}
	public TimeDialogFragment(String time, TimeSelectedListener listener){
		// Expects "hour:minute" digits, so "7:05" gives hour 7 and minute 5. Fewer than two parts
		// or non-numeric text throws.
		String[] hourMinute = time.split(":");
		hour = Integer.parseInt(hourMinute[0]);
		minute = Integer.parseInt(hourMinute[1]);
		this.listener = listener;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.time_dialog, container, false);
		timePicker = (TimePicker) rootView.findViewById(R.id.td_time);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		ImageButton backButton = (ImageButton) rootView.findViewById(R.id.td_back);
		backButton.setOnClickListener(this);
		ImageButton okButton = (ImageButton) rootView.findViewById(R.id.td_ok);
		okButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.td_ok && listener != null) {
			// Hour 7 and minute 5 are formatted as "07:05".
			listener.onTimeSelected(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
		}
		getFragmentManager().popBackStack();
	}
	
}
