package com.evnovel.fit24;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TimePicker;

import java.util.Date;

/**
 * Full-screen date and time picker over the current screen. The pickers edit a copy of the given
 * Date; a switch chooses which picker shows. OK hands the copy to the listener, and both buttons
 * close the dialog.
 */
public class DateTimeDialogFragment extends BaseFragment implements OnClickListener {

	/**
	 * Changes made in the pickers stay in this field until OK. If Back is pressed, they never
	 * reach the caller.
	 */
	Date date;
	/**
	 * false shows the date picker, true the time picker; a date-only dialog never shows the time.
	 */
	boolean showTime;
	boolean dateOnly;
	DateSelectedListener listener;
	DatePicker datePicker;
	TimePicker timePicker;
	SwitchView switchView;

	/**
	 * Used when the framework recreates the fragment. It leaves date and listener null, and
	 * onCreate checks for that.
	 */
	public DateTimeDialogFragment() {
	}

	public DateTimeDialogFragment(Date date, DateSelectedListener listener) {
		this(date, listener, false);
	}

	/**
	 * With dateOnly true the switch and the time picker stay hidden.
	 */
	public DateTimeDialogFragment(Date date, DateSelectedListener listener, boolean dateOnly) {
		// A copy, so the caller's Date is untouched until the listener receives it.
		this.date = new Date(date.getTime());
		this.listener = listener;
		this.dateOnly = dateOnly;
		showTime = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated without its date and listener, the dialog closes and the screen under it shows;
		// until the pop runs, its view is built on today's date.
		if (savedInstanceState != null && listener == null) {
			date = new Date();
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.date_time_dialog, container, false);
		datePicker = (DatePicker) rootView.findViewById(R.id.dtd_date);
		// Date years count from 1900; the picker wants the full year.
		datePicker.init(date.getYear() + 1900, date.getMonth(), date.getDate(),
				new DateChangeListener(this));
		timePicker = (TimePicker) rootView.findViewById(R.id.dtd_time);
		timePicker.setIs24HourView(true);
		// Date hours run 0 to 23, which matches the 24-hour view set above.
		timePicker.setCurrentHour(date.getHours());
		timePicker.setCurrentMinute(date.getMinutes());
		timePicker.setOnTimeChangedListener(new TimeChangeListener(this));

		// The switch is on while the date picker shows.
		switchView = (SwitchView) rootView.findViewById(R.id.dtd_switch);
		switchView.setOpen(!showTime);
		switchView.setOnValueChangedListener(new SwitchChangeHandler(this));
		// GONE also removes the switch's space, so a date-only dialog has no empty row.
		rootView.findViewById(R.id.dtd_switch_area).setVisibility(dateOnly ? View.GONE : View.VISIBLE);

		((ImageButton) rootView.findViewById(R.id.dtd_back)).setOnClickListener(this);
		((ImageButton) rootView.findViewById(R.id.dtd_ok)).setOnClickListener(this);
		updatePickerVisibility();
		return rootView;
	}

	/**
	 * Also used when the switch flips. dateOnly overrides showTime, so a date-only dialog never
	 * reveals the time picker.
	 */
	void updatePickerVisibility() {
		boolean time = showTime && !dateOnly;
		datePicker.setVisibility(time ? View.GONE : View.VISIBLE);
		timePicker.setVisibility(time ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Back, or OK on a recreated dialog that has no listener, only closes the dialog.
		if (v.getId() == R.id.dtd_ok && listener != null) {
			listener.onDateSelected(date);
		}
		// Closing works by popping the back stack, so the dialog has to be shown in a transaction
		// added to the back stack.
		getFragmentManager().popBackStack();
	}
}
