/*
 * Edit screen for a single food record: it shows the name, photo or icon, calories and date, and
 * lets the user change them, copy the record to today, confirm or delete it. Helper listeners
 * write calories straight into record, and put a picked date into pendingDate together with
 * selectedDayRef. OK applies that pending date, saves, and reloads the affected days. After OK or
 * delete, refreshLists redraws the daily and overview lists and sends the DataTransRecevier
 * broadcast. onPause saves a record left dirty by the calorie controls.
 */
package com.evnovel.fit24;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovel.fit24.input.DailyFragment;
import com.evnovel.fit24.overview.OverviewFragment;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.DataTransRecevier;
import com.evnovel.fit24.records.DefaultValueStore;
import com.evnovel.fit24.records.FoodRecord;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditRecordFragment extends BaseFragment implements TextWatcher,
		OnClickListener {
	/**
	 * The record being edited. The calorie and date listeners read and write it directly, and the
	 * copy button replaces it with a fresh record.
	 */
	FoodRecord record;
	Uri photoUri;
	/**
	 * The record's owner at the time a date was picked. It is set together with pendingDate, and
	 * OK moves the record to the new date only when both are non-null.
	 */
	WeakReference<DailyRecord> selectedDayRef;
	/**
	 * A date that was picked but not yet applied. It is shown in the date labels until OK copies
	 * it into the record.
	 */
	Date pendingDate;
	/**
	 * Today's day, used as the owner of a copy made by the copy button.
	 */
	WeakReference<DailyRecord> dayLogRef;
	/**
	 * The regex in updateDateViews parses this format's output, so the two must change together.
	 */
	DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public EditRecordFragment() {
	}

	/**
	 * usesFilename records get a file Uri built from the filename. The record's id and day go into
	 * the arguments, so a recreated fragment finds the record again.
	 */
	public EditRecordFragment(FoodRecord record) {
		this.record = record;
		if (record.usesFilename) {
			photoUri = Uri.fromFile(new File(this.record.filename));
		}
		Bundle args = new Bundle();
		args.putLong("id", record.id);
		// record.owner must still reach a loaded day here, because its dateText is stored as the
		// lookup key for recreation.
		args.putString("day", record.owner.get().dateText);
		setArguments(args);
	}

	/**
	 * Finds the daily and overview fragments by their class simple names used as tags. It redraws
	 * whichever of them is present and has an adapter, then broadcasts DataTransRecevier.ACTION in
	 * every case.
	 */
	private void refreshLists() {
		Fragment fragment = getFragmentManager().findFragmentByTag(
				DailyFragment.class.getSimpleName());
		if (fragment != null && fragment instanceof DailyFragment) {
			DailyFragment df = (DailyFragment) fragment;
			if (df.foodAdapter != null) {
				df.foodAdapter.notifyDataSetChanged();
			}
		}
		fragment = getFragmentManager().findFragmentByTag(
				OverviewFragment.class.getSimpleName());
		if (fragment != null && fragment instanceof OverviewFragment) {
			OverviewFragment ovf = (OverviewFragment) fragment;
			if (ovf.adapter != null) {
				ovf.adapter.notifyDataSetChanged();
			}
		}
		getActivity().sendBroadcast(new Intent(DataTransRecevier.ACTION));
	}

	/**
	 * The formatted "yyyy-MM-dd HH:mm:ss" text is split by the regex. The date label gets "MM/dd"
	 * and the time label gets "HH:mm".
	 */
	private void updateDateViews(View rootView, Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so week - 1 indexes the week_day array. That
		// array must therefore list seven days starting on Sunday.
		int week = cal.get(Calendar.DAY_OF_WEEK);
		String[] weekDays = getResources().getStringArray(R.array.week_day);

		Log.e("datedate", date + "," + dateTimeFormat.format(date));
		Pattern pattern = Pattern
				.compile("\\d+-(\\d+-\\d+) (\\d+:\\d+):\\d+");
		Matcher matcher = pattern.matcher(dateTimeFormat.format(date));
		if (matcher.find()) {
			TextView textView = (TextView) rootView.findViewById(R.id.epd_date);
			textView.setText(matcher.group(1).replace("-", "/"));
			textView = (TextView) rootView.findViewById(R.id.epd_time);
			textView.setText(matcher.group(2));
			textView = (TextView) rootView.findViewById(R.id.epd_week);
			textView.setText("(" + weekDays[week - 1] + ")");

		}
	}

	// lets the date listeners refresh the date labels of this fragment
	static void displayDate(EditRecordFragment fragment, View rootView, Date date) {
		fragment.updateDateViews(rootView, date);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment recreated through the empty constructor has no record, so it finds the record
		// again from the day text and id saved in the arguments. If several foods share the id,
		// the last one wins; if none matches, record stays null.
		if (record == null) {
			for (FoodRecord food : DailyRecord.findDay(getActivity(), getArguments().getString("day")).foods) {
				if (food.id == getArguments().getLong("id")) {
					record = food;
				}
			}
		}
		View rootView = inflater.inflate(R.layout.edit_photo_dialog, container,
				false);
		setTitle(rootView, getString(R.string.modify));

		RoundedImageView imageView = (RoundedImageView) rootView
				.findViewById(R.id.epd_preview_iv);
		ImageView iconView = (ImageView) rootView.findViewById(R.id.epd_icon);
		TextView textView = (TextView) rootView.findViewById(R.id.epd_preview_tv);
		textView.addTextChangedListener(this);
		textView.setText(record.name == null ? "" : record.name);
		// A filename starting with "/" is treated as an absolute path to a photo. Any other
		// filename names a PNG icon under foodicons/ in the assets.
		if (record.filename != null) {
			if (record.filename.startsWith("/")) {
				iconView.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.VISIBLE);
				imageView
						.setImageBitmap(BitmapUtils.loadBitmap(new File(
								record.filename), 500, null));
			} else {
				iconView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.INVISIBLE);
				Bitmap bitmap = null;
				try {
					InputStream is = getActivity().getAssets().open(
							"foodicons/" + record.filename + ".png");
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					iconView.setImageBitmap(bitmap);
				}
			}
		} else {
			// With no filename, the icon view is shown with its layout image.
			iconView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		}

		Button modifyTimeButton = (Button) rootView
				.findViewById(R.id.epd_modify_time);
		modifyTimeButton.setOnClickListener(new ModifyTimeClickListener(this, rootView));

		Button calorieButton = (Button) rootView.findViewById(R.id.epd_val);
		if (record.calories > 0) {
			calorieButton.setText(String.format("%d%s",
					(int) record.calories, getString(R.string.kcal)));
		}

		// One listener serves the up, down and value buttons and tells them apart by view id.
		CalorieStepClickListener onStepClickListener = new CalorieStepClickListener(this, calorieButton);
		((ImageButton) rootView.findViewById(R.id.epd_up))
				.setOnClickListener(onStepClickListener);
		((ImageButton) rootView.findViewById(R.id.epd_down))
				.setOnClickListener(onStepClickListener);
		calorieButton.setOnClickListener(onStepClickListener);
		// This overwrites the label set just above. Negative calories show "---"; otherwise the
		// whole number is followed by the kcal string, so 350.7 shows as 350.
		calorieButton.setText(record.calories < 0 ? "---" : String.format(
				"%d%s", (int) record.calories, getString(R.string.kcal)));
		ImageButton backButton = (ImageButton) rootView
				.findViewById(R.id.epd_back);
		backButton.setOnClickListener(this);
		ImageButton okButton = (ImageButton) rootView.findViewById(R.id.epd_ok);
		okButton.setOnClickListener(this);

		ImageButton copyButton = (ImageButton) rootView
				.findViewById(R.id.epd_copy);
		copyButton.setOnClickListener(this);
		ImageButton delButton = (ImageButton) rootView.findViewById(R.id.epd_del);
		delButton.setOnClickListener(this);

		// Using pendingDate when present keeps a picked but unconfirmed date on screen when the
		// view is rebuilt, for example after returning from the date dialog.
		updateDateViews(rootView, pendingDate == null ? record.date
				: pendingDate);
		return rootView;
	}

	void setTitle(View rootView, String title) {
		FontTextView textView = (FontTextView) rootView
				.findViewById(R.id.epd_title);
		textView.setText(title);
	}

	/**
	 * The ruler starts at the record's calories, or at the stored "picCalorie" default (0 if none)
	 * while calories are still negative. The dialog is added over fragment_container and put on
	 * the back stack under its own tag, so back closes it.
	 */
	final void showCalorieDialog(Button calorieButton) {
		float value = record.calories >= 0F ? record.calories
				: DefaultValueStore.getInstance(getActivity()).getValue(
						"picCalorie", 0F);
		RulerDialogFragment dialog = new RulerDialogFragment(0, 2000, 1F, 0F,
				getString(R.string.kcal), null, null, value,
				new CalorieValueListener(this, calorieButton));
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();

		transaction.add(R.id.fragment_container, dialog,
				dialog.getFragmentTag());
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(dialog.getFragmentTag());
		transaction.commit();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This also runs when createContentView fills the field, storing the same name back. Name
		// edits do not set dirty, so onPause does not save them on their own.
		record.name = s.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.epd_back:
			getFragmentManager().popBackStack();
			break;
		case R.id.epd_copy:
			// The copy is dated now and owned by today's day, and it takes the name, filename,
			// calories and usesFilename of the original. From here on, all edits and OK act on the
			// copy, while the title and date labels switch to it.
			dayLogRef = new WeakReference<DailyRecord>(DailyRecord.getOrCreateDay(
					getActivity(), new Date()));
			FoodRecord newRecord = new FoodRecord();
			newRecord.setDate(new Date());
			newRecord.filename = record.filename;
			newRecord.id = -1;
			newRecord.dirty = false;
			newRecord.name = record.name;
			newRecord.owner = dayLogRef;
			newRecord.calories = record.calories;
			newRecord.usesFilename = record.usesFilename;
			record = newRecord;
			getView().findViewById(R.id.epd_copy).setVisibility(View.GONE);
			getView().findViewById(R.id.epd_shadow).setVisibility(View.VISIBLE);
			updateDateViews(getView(), record.date);
			setTitle(getView(), getString(R.string.ad_copy));
			break;
		case R.id.epd_ok:
			// The screen is popped first; the saving below still works on this fragment's fields.
			getFragmentManager().popBackStack();
			if (selectedDayRef != null && pendingDate != null) {
				// The date is cloned so the record does not share the Date object held in
				// pendingDate.
				record.setDate((Date) pendingDate.clone());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String dateText = sdf.format(record.date);
				record.save(getActivity());

				// The old day is reloaded in both branches. When the new date falls on another
				// day, that day is looked up and reloaded as well; a same-day change only needs
				// the list re-sorted.
				if (!selectedDayRef.get().dateText.equals(dateText)) {
					selectedDayRef.get().load();
					DailyRecord selectedDay = DailyRecord.findDay(getActivity(),
							dateText);
					selectedDay.load();
				}else{
					selectedDayRef.get().load();
					Collections.sort(selectedDayRef.get().foods);
				}
				selectedDayRef = null;
				pendingDate = null;
			} else {
				// Without a date change, the record is added to its owner's list if absent, as
				// with a fresh copy. The day is marked as having data and the record is saved.
				if (!record.owner.get().foods.contains(record)) {
					record.owner.get().foods.add(record);
				}
				record.owner.get().hasData = true;
				record.save(getActivity());
			}
			refreshLists();
			break;
		case R.id.epd_del:
			// Deletes the stored record first, then drops it from its day's list and refreshes the
			// lists before closing.
			record.delete(getActivity());
			if (record.owner.get().foods.contains(record)) {
				record.owner.get().foods.remove(record);
			}
			refreshLists();
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves changes that only the calorie controls made, since they set dirty without needing
		// OK. The broadcast is the same one refreshLists sends.
		if (record != null && record.dirty) {
			record.save(getActivity());
			getActivity().sendBroadcast(new Intent(DataTransRecevier.ACTION));
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
